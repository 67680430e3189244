/*
 * Carries an API failure as an exception with a numeric code, a message and optional data, and can
 * turn it into a JSON string. Codes come either from the nested ApiErrorType enum or from raw
 * server codes, whose superclass message is looked up in ApiErrorCodeTable. getResult prefers the
 * enum's text for the code, then the stored message.
 */
package com.zenranex.moregame.http.exception;

import com.zenranex.moregame.http.util.ApiErrorCodeTable;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口调用出错
 * 
 * 
 */
public class ApiErrorException extends RequestException {
	
	private int errorCode;
	
	private String errorMessage;
	private Object data;
	
	public static enum ApiErrorType {
		SUCCESS(1, "成功"),
		
		NetworkError(400, "网络请求发生错误"),
		ServerError(500, "服务器拥堵,请稍候再试"),
		
		INIT_SERVERLIST_ERROR(1000, "初始化服务器列表错误"),
		INIT_CHANNEL_ERROR(1001, "初始化渠道SDK错误"),
		USER_LOGIN_ERROR(2000, "渠道登陆错误"),
		USER_MIDDLE_LOGIN_ERROR(2001, "中间件登陆错误"),
		USER_ACTIVE_CODE_CHECK_ERROR(2002, "检查激活码状态错误"),
		USER_ACTIVE_CODE_CANCEL_ERROR(2003, "取消激活码弹框,返回登陆失败"),
		USER_ACTIVE_CODE_SUBMIT_ERROR(2004, "激活码提交失败,返回登陆失败"),
		USER_BIND_ERROR(2005, "渠道绑定错误"),
		
		PAY_MIDDLE_ORDER_ERROR(3001, "中间件请求订单错误"),
		PAY_CHANNEL_ERROR(3002, "渠道支付错误");
		
		private int code;
		
		private String message;
		
		ApiErrorType(int code, String message) {
			this.code = code;
			this.message = message;
		}

		public int getCode() {
			return code;
		}
		
		public String getMessage() {
			return message;
		}
	}
	
	/**
	 * Filled lazily on the first lookup from every ApiErrorType; the synchronized method guards
	 * that one-time fill.
	 */
	private static Hashtable<Integer, ApiErrorType> errorMap;
	
	public static synchronized String getErrorMessageOfCode(int code) {
		if (errorMap == null) {
			errorMap = new Hashtable<Integer, ApiErrorType>();
			ApiErrorType[] errorList = ApiErrorType.values();
			for (ApiErrorType aType : errorList) {
				errorMap.put(aType.getCode(), aType);
			}
		}
		
		// Codes missing from the enum yield null: 3002 gives the channel-pay text, while 42 gives
		// null.
		ApiErrorType theError = errorMap.get(code);
		return theError != null ? theError.getMessage() : null;
	}
	
	public ApiErrorException(int errorCode) {
		super(ApiErrorCodeTable.getErrorMessage(errorCode));
		this.errorCode = errorCode;
	}
	/**
	 * The int constructors take their superclass text from ApiErrorCodeTable, while the stored
	 * errorMessage here is the caller's own text.
	 */
	public ApiErrorException(int errorCode,String message) {
		super(ApiErrorCodeTable.getErrorMessage(errorCode));
		this.errorCode = errorCode;
		this.errorMessage = message;
	}
	
	public ApiErrorException(ApiErrorType type) {
		super(type.getMessage());
		this.errorCode = type.getCode();
		this.errorMessage = type.getMessage();
	}
	
	public ApiErrorException(ApiErrorType type,Object data) {
		super(type.getMessage());
		this.errorCode = type.getCode();
		this.data = data;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
	public String getResult() {
		String result = getErrorMessageOfCode(errorCode);
		JSONObject obj = new JSONObject();
		try {
			obj.put("data", data);
			obj.put("errorCode", errorCode);
			// The errorMessage key is chosen in this order: the enum text for the code, else the
			// stored message, else a fixed placeholder. For example, code 42 with message
			// "timeout" yields "timeout".
			if (result==null) {
				if (errorMessage==null){
					obj.put("errorMessage", "haha");
				}else{
					obj.put("errorMessage",errorMessage);
				}
				
			}else{
				obj.put("errorMessage",result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	/**
	 * Returns the stored errorMessage, not the text given to the superclass, so it is null for the
	 * int-only and type-with-data constructors.
	 */
	@Override
	public String getMessage() {
		return errorMessage;
	}
	
}
