/*
 * Hands a finished list of IntegralWallData entries to one listener method.
 */
package com.zenranex.moregame.callback;

import com.zenranex.moregame.data.IntegralWallData;

import java.util.List;

public interface ResultGetIntegralWallCallback {

	public void onGetIntegralWallList(List<IntegralWallData> list);
}
