/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper: it keeps the running activity, and runs a
 * GL-thread task at once on the calling thread, since this stand-in has no GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {

	private static Activity sActivity;

	static void init(Activity activity) {
		sActivity = activity;
	}

	public static Activity getActivity() {
		return sActivity;
	}

	public static void runOnGLThread(Runnable runnable) {
		runnable.run();
	}
}
