/*
 * Hands a finished list of AdData entries to one listener method.
 */
package com.zenranex.moregame.callback;

import com.zenranex.moregame.data.AdData;

import java.util.List;

public interface ResultGetAdCallback {

	public void onAdverList(List<AdData> list);
}
