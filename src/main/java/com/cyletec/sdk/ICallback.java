/*
 * Two-argument callback; SDKManager.initSDKs invokes it once with both arguments null.
 */
package com.cyletec.sdk;

public interface ICallback {
	public void onCallback(Object param1, Object param2);
	
}
