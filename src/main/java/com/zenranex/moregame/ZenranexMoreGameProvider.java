package com.zenranex.moregame;

import android.content.Context;

/**
 * Keeps the id that identifies this install to the ad server across runs.
 */
public class ZenranexMoreGameProvider {

	private static final String PREFS = "moregame_provider";
	private static final String KEY_UID = "android_uid";

	/**
	 * Null until setLocalAndroidUID has stored one.
	 */
	public static String getAndroidUID(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_UID, null);
	}

	public static void setLocalAndroidUID(Context context, String uid) {
		// commit() writes before it returns, so a getAndroidUID right after this call, from any
		// thread, reads the new id.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_UID, uid).commit();
	}
}
