/*
 * Receives the result of one request and delivers it to overridable callbacks: onStart, onSuccess
 * with text or stream, onBadConnected and onFailure. Worker-side send methods build a Message. If
 * the handler was made on a thread with a Looper, delivery goes through that thread; otherwise
 * handleMessage runs at once on the sending thread. Failures first pass through the static
 * interceptor list shared by all handlers.
 */
package com.zenranex.moregame.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenranex.moregame.http.exception.ConnectionException;
import com.zenranex.moregame.http.exception.RequestException;
import com.zenranex.moregame.http.util.ResponseExceptionInterceptor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

public class ResponseHandler {

	private Handler handler;
	protected static final int SUCCESS_MESSAGE = 0;
	protected static final int FAILURE_MESSAGE = 1;
	protected static final int START_MESSAGE = 2;
	protected static final int BAD_NET_MESSAGE = 4;
	protected static final int SUCCESS_INPUTSTREAM_MESSAGE = 5;
	/**
	 * Shared by every instance and consulted in the order added.
	 */
	private static ArrayList<ResponseExceptionInterceptor> failureInterceptors = new ArrayList<ResponseExceptionInterceptor>();

	protected boolean canceled = false;

	public static void addFailureInterceptor(
			ResponseExceptionInterceptor interceptor) {
		failureInterceptors.add(interceptor);
	}

	public ResponseHandler() {
		// Without a Looper on the constructing thread, handler stays null and callbacks run on the
		// worker that sends them.
		if (Looper.myLooper() != null) {
			handler = new Handler() {
				public void handleMessage(Message msg) {
					ResponseHandler.this.handleMessage(msg);
				}
			};
		}
	}

	public void cancelHandle() {
		this.canceled = true;
	}

	public void onStart() {

	}

	public void onSuccess(Object obj) {

	}

	public void onSuccess(InputStream inputStream) {

	}

	public void onBadConnected() {

	}

	public void onFailure(Exception error) {

	}

	protected void sendSuccessMessage(String responseBody) {
		sendMessage(obtainMessage(SUCCESS_MESSAGE, responseBody));
	}

	protected void sendSuccessMessage(InputStream inputStream) {
		sendMessage(obtainMessage(SUCCESS_INPUTSTREAM_MESSAGE, inputStream));
	}

	protected void sendFailureMessage(Throwable exception) {
		sendMessage(obtainMessage(FAILURE_MESSAGE, exception));
	}

	protected void sendStartMessage() {
		sendMessage(obtainMessage(START_MESSAGE, null));
	}

	protected void handleSuccessMessage(Object obj) {
		onSuccess(obj);
	}

	protected void handleSuccessMessage(InputStream inputStream) {
		onSuccess(inputStream);
	}

	/**
	 * Each interceptor that agrees handles the error before the next is asked; the first that
	 * declines ends handling, so onFailure runs only if all agreed or the list is empty.
	 */
	protected void handleFailureMessage(Exception error) {
		for (ResponseExceptionInterceptor interceptor : failureInterceptors) {
			if (!interceptor.shouldHandleException((RequestException) error)) {
				return;
			}
			interceptor.handleException((RequestException) error);
		}
		onFailure(error);
	}

	protected void handleMessage(Message msg) {
		// Once canceled, every message type, start included, is dropped.
		if (canceled) {
			return;
		}
		switch (msg.what) {
		case SUCCESS_MESSAGE:
			handleSuccessMessage(msg.obj);
			break;
		case FAILURE_MESSAGE:
			handleFailureMessage((Exception) msg.obj);
			break;
		case START_MESSAGE:
			onStart();
			break;
		case SUCCESS_INPUTSTREAM_MESSAGE:
			handleSuccessMessage((InputStream) msg.obj);
			break;
		case BAD_NET_MESSAGE:
			onBadConnected();
			break;
		}
	}

	protected void sendBadNetMessage() {
		sendMessage(obtainMessage(BAD_NET_MESSAGE, null));
	}

	protected void sendMessage(Message msg) {
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			handleMessage(msg);
		}
	}

	protected Message obtainMessage(int responseMessage, Object response) {
		Message msg = null;
		if (handler != null) {
			msg = handler.obtainMessage(responseMessage, response);
		} else {
			msg = new Message();
			msg.what = responseMessage;
			msg.obj = response;
		}
		return msg;
	}

	void processResponse(HttpResponse response) {
		StatusLine status = response.getStatusLine();
		String responseBody = null;
		InputStream inputStream = null;
		try {
			HttpEntity temp = response.getEntity();
			if (temp != null) {
				// Buffering lets the body be read twice: once as UTF-8 text and once as a stream.
				HttpEntity entity = new BufferedHttpEntity(temp);
				responseBody = EntityUtils.toString(entity, "UTF-8");
				inputStream = entity.getContent();
			}
		} catch (IOException e) {
			// A body that can't be read is the only message; no status or success message follows.
			sendFailureMessage(new ConnectionException(e));
			return;
		}

		// Any status of 300 or more, e.g. 404 Not Found, becomes a failure whose message reads
		// "404,Not Found"; the body already read is dropped.
		if (status.getStatusCode() >= 300) {
			HttpResponseException ex = new HttpResponseException(
					status.getStatusCode(), status.getStatusCode() + ","
							+ status.getReasonPhrase());
			sendFailureMessage(new ConnectionException(ex));
		} else {
			// A success sends two messages, so both onSuccess overloads run, text first then
			// stream; with no entity both receive null.
			sendSuccessMessage(responseBody);
			sendSuccessMessage(inputStream);
		}
	}

}
