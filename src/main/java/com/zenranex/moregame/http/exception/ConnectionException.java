package com.zenranex.moregame.http.exception;

/**
 * A request that failed on the way: an I/O error, or a status of 300 or more. Its message is the
 * cause's own, e.g. "404,Not Found".
 */
public class ConnectionException extends RequestException {

	public ConnectionException(Throwable cause) {
		// A cause without a message gives a null message.
		super(cause.getMessage());
		initCause(cause);
	}
}
