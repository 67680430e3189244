/*
 * Reports whether an ad list is available, together with a message.
 */
package com.zenranex.moregame.callback;

public interface AdverListCallback {
	public void onAdverList(Boolean isAdverList, String msg);
	
	
}
