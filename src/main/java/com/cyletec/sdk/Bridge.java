/*
 * Logs a JSON command string and hands it to SDKManager's dispatcher.
 */
package com.cyletec.sdk;

import android.util.Log;

public class Bridge {
	
	public static String doJsCallJava(final String jsonStr) { 
		Log.d("==MrC==", jsonStr);
		return SDKManager.getInstance().onHandlerMessage(jsonStr);	
	} 
}
