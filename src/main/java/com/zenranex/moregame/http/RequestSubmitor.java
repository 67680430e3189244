/*
 * Runs one prepared HttpClient request on whatever thread executes it and reports through the
 * optional ResponseHandler. A start message comes first, then either the processed response or a
 * single error message. Network-level errors map to bad-net, other I/O errors to failure.
 */
package com.zenranex.moregame.http;

import com.zenranex.moregame.http.exception.ConnectionException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

public class RequestSubmitor implements Runnable {

	private HttpClient httpClient;
	private HttpUriRequest request;
	private HttpContext httpContext;
	private ResponseHandler responseHandler;

	public RequestSubmitor(HttpClient httpClient, HttpUriRequest request,
			HttpContext httpContext, ResponseHandler responseHandler) {
		super();
		this.httpClient = httpClient;
		this.request = request;
		this.httpContext = httpContext;
		this.responseHandler = responseHandler;
	}

	public void run() {
		if (responseHandler != null) {
			responseHandler.sendStartMessage();
		}
		performRequest();
	}

	private void performRequest() {
		try {
			HttpResponse response = httpClient.execute(request, httpContext);
			System.out.println("response:"
					+ response.getStatusLine().getStatusCode());
			// Thread.interrupted() also clears the flag; a thread interrupted during execute
			// discards the response without sending any further message.
			if (responseHandler != null && !Thread.interrupted()) {
				responseHandler.processResponse(response);
			}
		} catch (SocketException e) {
			if (responseHandler != null) {
				responseHandler.sendBadNetMessage();
			}
		} catch (UnknownHostException e) {
			if (responseHandler != null) {
				responseHandler.sendBadNetMessage();
			}
		} catch (SocketTimeoutException e) {
			if (responseHandler != null) {
				responseHandler.sendBadNetMessage();
			}
		} catch (IOException e) {
			if (responseHandler != null) {
				responseHandler.sendFailureMessage(new ConnectionException(e));
			}
		} catch (NullPointerException e) {
			if (responseHandler != null) {
				IOException io = new IOException("NPE in HttpClient:"
						+ e.getMessage());
				responseHandler.sendFailureMessage(new ConnectionException(io));
			}
		}
	}
}
