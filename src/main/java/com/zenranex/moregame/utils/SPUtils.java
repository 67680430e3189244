/*
 * Stores and reads strings and ints in app-private SharedPreferences files. The user-string
 * methods always use the file named by UserName, while the int methods take the file name from the
 * caller. Absent keys read back as "" or 0.
 */
package com.zenranex.moregame.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils
{
    private final static String UserName = "user";

    public static void saveUserString(Context mContext, String key,
            String value)
	{
		saveString(mContext, UserName, key, value);
	}

	public static String getUserString(Activity mContext, String key)
	{
		return getString(mContext, UserName, key);
	}
    /**
     * Activity is a Context, so this overload behaves exactly like the Context one; it is only
     * chosen at compile time for Activity-typed arguments.
     */
    public static void saveUserString(Activity mContext, String key,
            String value)
	{
		saveString(mContext, UserName, key, value);
	}
    public static String getUserString(Context mContext, String key)
	{
		return getString(mContext, UserName, key);
	}

    private static void saveString(Context mContext, String tableName,
            String key, String value)
    {
        // Null and empty values are dropped instead of stored, so saving "" never clears an
        // earlier value and a later read still returns the old one.
        if (value == null || "".equals(value))
        {
            return;
        }
        SharedPreferences mySharedPreferences = mContext.getSharedPreferences(
                tableName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(key, value);
        // commit writes before returning, on the calling thread; its boolean result is ignored.
        editor.commit();
    }

    private static String getString(Context mContext, String tableName, String key)
    {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                tableName, Context.MODE_PRIVATE);
        // The "" default matches what saveString refuses to store, so "" always means nothing was
        // saved for this key.
        return sharedPreferences.getString(key, "");
    }

    public static void saveInt(Context mContext, String tableName,
            String key, int value)
    {
        SharedPreferences mySharedPreferences = mContext.getSharedPreferences(
                tableName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(Context mContext, String tableName,String key)
    {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                tableName, Context.MODE_PRIVATE);
        // The 0 default cannot be told apart from a stored 0.
        return sharedPreferences.getInt(key, 0);
    }
}
