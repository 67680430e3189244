/*
 * Singleton that forwards activity lifecycle calls and script requests to one payment
 * implementation held in mPayment. onCreate picks that implementation by reflection from the
 * sdk_type meta-data; until it has, the other lifecycle methods do nothing. The static methods
 * init, pay, exitGame, moreGame and getPlatformId are the script-facing entry points and call
 * mPayment directly, so onCreate must have loaded it first. onPayEnd and onGameExit send results
 * back to JavaScript on the GL thread.
 */
package net.dalmetro.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.cocos2dx.javascript.CommonUtil;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class PayHelper{
	
	private static PayHelper sInstance = null;

	private PayHelper(){
		
	}
	
	public static PayHelper getInstance(){
		
		if(sInstance == null){
			sInstance = new PayHelper();
		}
		
		return sInstance;
	}
	
    public PayInterface mPayment;
    
	public void onResume(Activity activity) {

		if(mPayment!=null)
			mPayment.onResume(activity);
	}

	public void onPause(Activity activity) {
		
		if(mPayment!=null)
			mPayment.onPause(activity);
	}
	
	public void onStart(Activity activity) {

		if(mPayment!=null)
			mPayment.onStart(activity);
	}
	
	public void onStop(Activity activity) {

		if(mPayment!=null)
			mPayment.onStop(activity);
	}
	/**
	 * 处理onActivityResult回调.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(mPayment!=null)
			mPayment.handleActivityResult(requestCode,resultCode,data);
	}
	
	public void onCreate(Activity activity) {
		
		// Loads the implementation once; later calls keep the existing instance.
		if (mPayment == null) {
			// The class is chosen by the sdk_type meta-data, e.g. "foo" loads
			// net.dalmetro.pay.foo.fooPay.
			String classPrefix = "net.dalmetro.pay.";
			try {
				String SDKType = CommonUtil.getMetaData("sdk_type");
				String SDKClass = SDKType + "."+SDKType+"Pay";
				Class<?> cls = Class.forName(classPrefix + SDKClass);
				// newInstance needs an accessible no-argument constructor; a missing class or
				// failed construction is only logged and leaves mPayment null, so the lifecycle
				// forwarders stay inert.
				mPayment = (PayInterface) cls.newInstance();
				mPayment.onCreate(activity);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * 处理onRestart回调.
	 */
	public void onRestart(Activity activity) {

		if(mPayment!=null)
			mPayment.onRestart(activity);
	}
	
	/**
	 * 处理onDestroy回调.
	 */
	public void onDestroy(Activity activity) {

		if(mPayment!=null)
			mPayment.onDestroy(activity);
	}

	/**
	 * 处理onNewIntent回调.
	 */
	public void onNewIntent(Activity activity) {
		
		if(mPayment!=null)
			mPayment.onNewIntent(activity);
	}
	
	public static void init(final String args){
		try {
			// Parses the script's JSON argument; a malformed string is only logged and the call is
			// skipped.
			JSONObject json = new JSONObject(args);
			PayHelper.getInstance().mPayment.init(Cocos2dxHelper.getActivity(),json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	public static void pay(final String args){
		try {
			JSONObject json = new JSONObject(args);
			PayHelper.getInstance().mPayment.pay(json);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	
	public static void exitGame(){
		PayHelper.getInstance().mPayment.onExit(Cocos2dxHelper.getActivity());
	}
	
	public static void moreGame(){
		PayHelper.getInstance().mPayment.moreGame(Cocos2dxHelper.getActivity());
	}

	public static String getMusicInfo(){
		JSONObject json = new JSONObject();
		try {
			// Reports "musicOn" only when mPayment is an operatorPay instance, giving for example
			// {"enable":false,"musicOn":true}; "enable" is false in every branch, including when
			// that class is absent.
			Class<?> cls = Class.forName("net.dalmetro.pay.operator.operatorPay");
			if (cls.isInstance(PayHelper.getInstance().mPayment)) {
				try {
					json.put("enable", false);
					json.put("musicOn", PayHelper.getInstance().mPayment.isMusicEnable());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					json.put("enable", false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			try {
				json.put("enable", false);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return json.toString();
	}

	public static String getPlatformId(){
		return PayHelper.getInstance().mPayment.getPlatformId();
	}
	
	public static void onPayEnd(final JSONObject result){
		// Runs on the GL thread so the script engine is called from its own thread.
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				String jsStr = result.toString();
				// escape backslashes first so the JS string literal stays intact
				jsStr = jsStr.replace("\\", "\\\\");
				// Example: {"a":"x"} becomes {\"a\":\"x\"}, so the call reads
				// PurchaseAndroid.onPayResult("{\"a\":\"x\"}") and the script receives the JSON
				// text as one string.
				jsStr = jsStr.replaceAll("\"", "\\\\\"");
				Log.d("==MrC==", "onPayEnd:" + jsStr);
				Cocos2dxJavascriptJavaBridge.evalString("PurchaseAndroid.onPayResult(\""+jsStr+"\")");
			}
		});
	}

	public static void onGameExit(final JSONObject result){
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				// Same escaping as onPayEnd, delivered to PurchaseAndroid.onGameExit.
				String jsStr = result.toString();
				// escape backslashes first so the JS string literal stays intact
				jsStr = jsStr.replace("\\", "\\\\");
				jsStr = jsStr.replaceAll("\"", "\\\\\"");
				Cocos2dxJavascriptJavaBridge.evalString("PurchaseAndroid.onGameExit(\""+jsStr+"\")");
			}
		});
	}

}
