/*
 * Hooks for one load: its start URL, the result stream, or the failure.
 */
package com.zenranex.moregame.callback;

import java.io.InputStream;

public interface AdCallback {
	public void onSuccess(InputStream input);

	public void onStart(String utf8Url);
	
	public void onFail(Exception e);
}
