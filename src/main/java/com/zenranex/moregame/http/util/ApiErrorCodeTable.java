/*
 * Process-wide map from raw API error codes to messages; registering a code again overwrites it,
 * and unregistered codes read as "unknown error".
 */
package com.zenranex.moregame.http.util;

import java.util.Hashtable;

public class ApiErrorCodeTable {
	
	private static Hashtable<Integer, String> table = new Hashtable<Integer, String>();
	
	public static void register(int errorCode, String errorMessage) {
		table.put(errorCode, errorMessage);
	}
	
	public static String getErrorMessage(int errorCode) {
		return table.containsKey(errorCode) ? table.get(errorCode) : "unknown error";
	}
	
}
