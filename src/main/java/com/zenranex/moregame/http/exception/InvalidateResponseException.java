/*
 * Signals a response body the client could not accept, such as unparsable JSON.
 */
package com.zenranex.moregame.http.exception;

/**
 * 返回的数据错误，服务器异常
 * 
 * 
 */
public class InvalidateResponseException extends RequestException {
	
	public InvalidateResponseException(String detailMessage) {
		super(detailMessage);
	}
	
	public InvalidateResponseException(Exception e) {
		super(e);
	}
	
	/**
	 * Ignores the detail text and the cause; the same fixed English sentence is always returned.
	 */
	@Override
	public String getMessage() {
		return "Return data error, server exception";
	}
}
