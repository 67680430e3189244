/*
 * Describes one HTTP call (url, method, params, handler) and turns it into an Apache HttpClient
 * request when makeUriRequest is called. start hands the request to an HttpEngine, and cancel
 * stops both the handler's callbacks and the task held in the package-private future. GET carries
 * params in the query string; POST and DELETE carry them as the entity body.
 */
package com.zenranex.moregame.http;

import android.net.Uri;
import android.util.Log;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.Future;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

public class HttpRequest {
	private String url;
	private String method;
	private boolean isCookie = false;
	private RequestParams params;
	/**
	 * Package-private so code in this package can store the running task; cancel clears it, so a
	 * second cancel does nothing more to it.
	 */
	Future<?> future;
	private ResponseHandler responseHandler;

	public HttpRequest(String url, String method, RequestParams params,
			ResponseHandler responseHandler) {
		this.url = url;
		this.method = method;
		this.params = params;
		this.responseHandler = responseHandler;
		// Fields are assigned before the checks, but a rejected url or method throws, so no
		// instance is returned.
		if (url == null)
			throw new IllegalArgumentException("url地址不能为空");
		// The method is matched ignoring case, so "post" passes and is kept as given;
		// makeUriRequest also compares ignoring case.
		if (method == null
				|| !(method.equalsIgnoreCase("GET")
						|| method.equalsIgnoreCase("POST") || method
							.equalsIgnoreCase("DELETE")))
			throw new IllegalArgumentException("method 只支持get,post 不支持:"
					+ method);

		// This query URL is only logged; the stored url stays unchanged.
		String requestUrl = getUrlWithQueryString(url, params);
		Log.i("TAG", "RequestUrl=" + requestUrl);
	}

	public String getUrl() {
		return url;
	}

	public String getMethod() {
		return method;
	}

	public RequestParams getParams() {
		return params;
	}

	public ResponseHandler getResponseHandler() {
		return responseHandler;
	}

	public void setResponseHandler(ResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

	public void setAddCookie() {
		this.isCookie = true;
	}

	public HttpUriRequest makeUriRequest() {
		HttpUriRequest req = null;
		// If method matched no branch, null would be returned; the constructor's check rules that
		// out.
		if ("GET".equalsIgnoreCase(method)) {
			Log.e("TAG", "Get REQUEST ....");
			req = new HttpGet(getUrlWithQueryString(url, params));
		} else if ("POST".equalsIgnoreCase(method)
				|| "DELETE".equalsIgnoreCase(method)) {
			Log.d("TAG", "POST REQUEST ...." + params);
			// POST and DELETE both become an HttpPost whose body is the params entity; with null
			// params it has no body.
			HttpEntityEnclosingRequestBase post = new HttpPost(url);
			if (params != null) {
				post.setEntity(paramsToEntity(params));
			}
			req = post;
		}
		return req;
	}

	public void start(HttpEngine engine) {
		engine.submitRequest(this);
	}

	public void cancel() {
		// Marks the handler canceled first, so messages already queued to it are dropped even if
		// the task still finishes.
		if (responseHandler != null) {
			responseHandler.cancelHandle();
		}
		if (future != null) {
			// Passing true interrupts the task's thread if it is running.
			future.cancel(true);
			future = null;
		}
	}

	/**
	 * Keys and values are URL-encoded and joined in map order; e.g. a=1 and b="x y" give
	 * "?a=1&b=x%20y". If url already contains "?", they follow its query after "&".
	 */
	private String getUrlWithQueryString(String url, RequestParams params) {
		if (params != null && url != null) {
			if (params.getParamMap().size() > 0) {
				StringBuilder builder = new StringBuilder();
				Iterator<Entry<String, String>> iter = params.getParamMap()
						.entrySet().iterator();
				while (iter.hasNext()) {
					Entry<String, String> e = iter.next();
					builder.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()))
							.append('&');
				}
				builder.deleteCharAt(builder.length() - 1);
				if (!url.contains("?")) {
					url += "?" + builder;
				} else {
					url += "&" + builder;
				}
			}
		}
		return url;
	}

	private HttpEntity paramsToEntity(RequestParams params) {
		HttpEntity entity = null;
		if (params != null) {
			entity = params.getEntity();
		}
		return entity;
	}

}
