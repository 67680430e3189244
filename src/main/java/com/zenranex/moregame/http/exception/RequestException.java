/*
 * Base exception for the HTTP layer; both other exceptions here extend it.
 */
package com.zenranex.moregame.http.exception;

/**
 * http请求异常
 *
 */
public class RequestException extends Exception {
	
	public RequestException() {
		super();
	}
	
	public RequestException(String detailMessage) {
		super(detailMessage);
	}
	
	public RequestException(Throwable throwable) {
		super(throwable);
	}
	
	/**
	 * Goes through getMessage, so a subclass override of getMessage also sets the localized text.
	 */
	@Override
    public String getLocalizedMessage() {
        return getMessage();
    }
	
	/**
	 * After the usual summary, appends the cause and each of its stack frames, one per
	 * CRLF-terminated line.
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append(super.toString()).append("\r\n");
		if (getCause() != null) {
			result.append(getCause().toString()).append("\r\n");
			for (StackTraceElement element : getCause().getStackTrace()) {
				result.append(element).append("\r\n");
			}
		}
		
		return result.toString();
	}
	
}
