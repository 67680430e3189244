/*
 * Stand-in for the Unity Ads SDK (the ad service is not here). init fetches an ad while the
 * device is online and fails to while it is offline. show() plays the ad of the set zone on the
 * main thread: it ends after VIDEO_MILLIS, watched, unless hide() skips it first.
 */
package com.unity3d.ads.android;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {

	public static final long VIDEO_MILLIS = 15 * 1000;

	private static IUnityAdsListener listener;
	private static boolean ready;
	private static String zone;
	private static Runnable playing;
	private static Handler handler;

	/**
	 * The fetch result is reported before init returns, unlike Unity Ads, which fetches
	 * asynchronously.
	 */
	public static void init(Activity activity, String gameId, IUnityAdsListener adsListener) {
		listener = adsListener;
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		ready = info != null && info.isConnected();
		if (ready) {
			listener.onFetchCompleted();
		} else {
			listener.onFetchFailed();
		}
	}

	/**
	 * This does nothing in the stub.
	 */
	public static void changeActivity(Activity activity) {
	}

	public static boolean setZone(String zoneId) {
		zone = zoneId;
		return true;
	}

	public static boolean canShow() {
		return ready && playing == null;
	}

	public static boolean show() {
		if (!canShow()) {
			return false;
		}
		playing = new Runnable() {
			@Override
			public void run() {
				finish(false);
			}
		};
		handler = new Handler(Looper.getMainLooper());
		listener.onShow();
		listener.onVideoStarted();
		handler.postDelayed(playing, VIDEO_MILLIS);
		return true;
	}

	public static void hide() {
		if (playing != null) {
			handler.removeCallbacks(playing);
			finish(true);
		}
	}

	private static void finish(boolean skipped) {
		playing = null;
		listener.onVideoCompleted(zone, skipped);
		listener.onHide();
	}
}
