/*
 * Lets callers decide, for each RequestException, whether to take it over and then handle it.
 */
package com.zenranex.moregame.http.util;

import com.zenranex.moregame.http.exception.RequestException;

/**
 * 请求异常拦截器
 *
 */
public interface ResponseExceptionInterceptor {
	
	boolean shouldHandleException(RequestException exception);
	
	void handleException(RequestException exception);
}
