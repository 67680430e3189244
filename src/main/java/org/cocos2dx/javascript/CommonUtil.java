package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.cocos2dx.lib.Cocos2dxHelper;

public class CommonUtil {

	/**
	 * The value of a meta-data entry of the application in the manifest; null when it has none.
	 */
	public static String getMetaData(String key) {
		// This works only once Cocos2dx has its activity set.
		Activity activity = Cocos2dxHelper.getActivity();
		try {
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			// A value that is not a string, e.g. a number, also gives null.
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
