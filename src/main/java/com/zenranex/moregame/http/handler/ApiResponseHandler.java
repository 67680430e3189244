/*
 * Checks parsed JSON before delivery: a body carrying an "error" key becomes a failure built from
 * its code and message, and any other body is passed on as a success.
 */
package com.zenranex.moregame.http.handler;

import android.os.Message;

import com.zenranex.moregame.http.exception.ApiErrorException;

import org.json.JSONObject;

/**
 * API 通用的Response Handler
 * 
 * 格式正常才会调用sendSuccessMessage方法返回正确的数据，否则会调用失败返回
 *
 */
public class ApiResponseHandler extends JsonResponseHandler {
	
	/**
	 * Only SUCCESS_MESSAGE is inspected. Other messages pass through unchanged.
	 */
	@Override
	protected void sendMessage(Message msg) {
		if (msg.what == SUCCESS_MESSAGE) {
			JSONObject json = (JSONObject) msg.obj;
			if (json.has("error")) {
				// A missing errorCode reads as 0 through optInt, and a missing message reads as an
				// empty string.
				int errorCode = json.optJSONObject("error").optInt("errorCode");
				String errorMessage = json.optJSONObject("error").optString("message");
				sendFailureMessage(new ApiErrorException(errorCode,errorMessage));
			} else {
				// The success payload becomes the object stored under an empty-string key, or null
				// when there is none.
				json = json.optJSONObject("");
				super.sendMessage(obtainMessage(SUCCESS_MESSAGE, json));
			}
		} else {
			super.sendMessage(msg);
		}
	}
	
}
