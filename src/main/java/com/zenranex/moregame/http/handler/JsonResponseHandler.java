/*
 * Parses a response body into a JSONObject and dispatches it as a success message; a body that is
 * not valid JSON becomes a failure carrying InvalidateResponseException.
 */
package com.zenranex.moregame.http.handler;

import com.zenranex.moregame.http.ResponseHandler;
import com.zenranex.moregame.http.exception.InvalidateResponseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回的数据是JSON格式的数据，便捷解析工具
 * 
 * 
 */
public class JsonResponseHandler extends ResponseHandler {
	
	@Override
	protected void sendSuccessMessage(String responseBody) {
		try {
			System.out.println(responseBody);
			JSONObject json = new JSONObject(responseBody);
			// Routed through sendMessage, so a subclass such as ApiResponseHandler can inspect the
			// parsed object before it is delivered.
			sendMessage(obtainMessage(SUCCESS_MESSAGE, json));
		} catch (JSONException e) {
			sendFailureMessage(new InvalidateResponseException(e));
		}
	}
	
}
