/*
 * Receives the SDK mode, a success flag and the raw JSON of a started task, on failure as well as
 * success.
 */
package com.zenranex.moregame.view;

import com.zenranex.moregame.MoreGameSDK;

/**
 * 任务结果回调
 *
 */
public interface OnTaskSuccess {

	void doTask(MoreGameSDK.MODE mode, Boolean isAdverList, String json);
}
