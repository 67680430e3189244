package com.zenranex.moregame.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Device facts that the requests carry, and the file helpers of the image cache.
 */
public class AppUtils {

	/**
	 * The device's Android id, or "" where it has none.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// "" rather than null, so the value can go into a request parameter as it is.
		return id == null ? "" : id;
	}

	public static String getCurrentLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True in portrait.
	 */
	public static boolean isScreenChange(Context context) {
		// Landscape and undefined orientation both give false.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * The screen's density in dpi.
	 */
	public static int getMetrics(Context context) {
		// e.g. 160 on an mdpi screen, 480 on an xxhdpi one.
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * The wifi MAC address, or "" where it can't be read.
	 */
	public static String getMacAddress(Context context) {
		try {
			// The application context is used, so the WifiManager holds no activity.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
		} catch (RuntimeException e) {
			return "";
		}
	}

	/**
	 * The phone's IMEI, or "" where the device has none or does not give it to apps.
	 */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// This throws a SecurityException without the phone-state permission; the catch below
			// turns that into "". Null comes back where there is no phone.
			String imei = telephony.getDeviceId();
			return imei == null ? "" : imei;
		} catch (RuntimeException e) {
			return "";
		}
	}

	public static void writeFileData(File file, InputStream input) throws IOException {
		// The caller keeps and closes input. Output is closed even on failure, which can leave a
		// partly written file.
		OutputStream output = new FileOutputStream(file);
		try {
			copy(input, output);
		} finally {
			output.close();
		}
	}

	/**
	 * Deletes the file of that name in the app's cache dir.
	 */
	public static boolean removeCacheFileData(Context context, String name) {
		// False when no such file exists or it could not be deleted.
		return new File(context.getCacheDir(), name).delete();
	}

	public static byte[] input2byte(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		copy(input, output);
		return output.toByteArray();
	}

	private static void copy(InputStream input, OutputStream output) throws IOException {
		// Both copies read to the end of input and close neither stream.
		byte[] buffer = new byte[8192];
		int read;
		while ((read = input.read(buffer)) != -1) {
			output.write(buffer, 0, read);
		}
	}
}
