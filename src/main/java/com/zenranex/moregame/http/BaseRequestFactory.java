/*
 * Converts a parameter map into RequestParams and wraps it in an HttpRequest with no response
 * handler, which the caller attaches later. Nested maps are flattened, File values become file
 * parameters and everything else is sent as its string form.
 */
package com.zenranex.moregame.http;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequestFactory {

	public static long lastTimeStamp = 0;
	public static long appId = 0;
	protected static boolean isFirst;

	/**
	 * Shorthand for the four-argument form with no extra request parameter.
	 */
	public static HttpRequest createRequest(String requestUrl,
			String methodName, Map<String, Object> param) {
		return createRequest(requestUrl, methodName, param, null);
	}

	public static HttpRequest createRequest(String requestUrl,
			String methodName, Map<String, Object> param, String requestparm) {
		RequestParams params = new RequestParams();
		// A failed conversion is logged and the request is built with whatever params were added
		// before the failure.
		if (param != null) {
			try {
				convertMapToRequestParam(param, params);
			} catch (Exception e) {
				Log.e("TAG", "map转换json失败:%s" + e.toString());
			}
		}
		System.out.println("params" + params);
		// The query-string URL is only printed; the bare requestUrl is what HttpRequest receives.
		System.out.println("RequestUrl"+getUrlWithQueryString(requestUrl, params));
		return new HttpRequest(requestUrl, methodName, params, null);
	}

	public static String getUrlWithQueryString(String url, RequestParams params) {
		if (params != null) {
			String paramString = params.getParamString();
			url += "?" + paramString;
		}
		return url;
	}

	/**
	 * A nested map is flattened: its entries are added at top level, and its own key also gets the
	 * map's toString text, so {a={b=1}} yields b=1 and a={b=1}. A File whose stream cannot be
	 * opened is printed and left out.
	 */
	@SuppressWarnings("unchecked")
	private static void convertMapToRequestParam(Map<String, Object> map,
			RequestParams params) {
		Iterator<String> iter = map.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			Object val = map.get(key);
			if (val instanceof Map) {
				convertMapToRequestParam((Map<String, Object>) val, params);
				params.put(key, String.valueOf(val));
			} else if (val instanceof File) {
				try {
					params.put(key, (File) val);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				params.put(key, String.valueOf(val));
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static JSONObject convertMap2Json(Map<String, Object> param)
			throws JSONException {
		JSONObject json = new JSONObject();
		Iterator<String> iter = param.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			Object val = param.get(key);
			if (val instanceof Map) {
				JSONObject subJsonObject = convertMap2Json((Map<String, Object>) val);
				json.put(key, subJsonObject);
			} else {
				json.put(key, val);
			}
		}
		return json;
	}

	private static synchronized long getAppId() {
		if (appId == 0) {
			appId = (long) (Math.random() * 10000);
		}
		return appId;
	}

	/**
	 * 获取当前系统时间秒数，保证每次返回的值都比上次大
	 * 
	 * @return 系统时间(秒)
	 */
	private static synchronized long getTimeStamp() {
		long timeStamp = new Date().getTime() / 1000;
		if (timeStamp <= lastTimeStamp) {
			timeStamp = ++lastTimeStamp;
		} else {
			lastTimeStamp = timeStamp;
		}
		return timeStamp;
	}
}
