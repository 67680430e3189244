/*
 * Singleton registry that routes JSON command strings to SDKBase handlers by their "id" field.
 * registerSDKs first initialises a handler with its activity and tag, then stores it under that
 * tag. onHandlerMessage parses the string, finds the entry whose key equals "id", and returns that
 * handler's reply.
 */
package com.cyletec.sdk;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager {


	private static SDKManager curInstance = null;
	
	private HashMap<String, SDKBase> curSDKList = new HashMap<String, SDKBase>();
	
	private SDKManager(){
		
	}
	
	public static SDKManager getInstance(){
		if(curInstance == null){
			curInstance = new SDKManager();
		}
		return curInstance;
	}
	
	public  void initSDKs(ICallback _callback){
		_callback.onCallback(null, null);
	}
	
	public String onHandlerMessage(String _jsonStr){
		String cmd = "";
		// Empty input, unparsable JSON, a missing "id" or an unregistered id all return the empty
		// string.
		if(curSDKList != null && !TextUtils.isEmpty(_jsonStr)){
			try {
				JSONObject jsonCMD = new JSONObject(_jsonStr);
				String sdkName = jsonCMD.getString("id");
				for( Map.Entry<String, SDKBase> entry :curSDKList.entrySet()){
					if(sdkName.equals(entry.getKey())){
						cmd = entry.getValue().onHandlerMessage(jsonCMD);
						break;
					}
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return cmd;
	}
	
	public void registerSDKs(Activity _activity, SDKBase _sdk, String _sdkTag){
		if(_sdk != null){
			_sdk.init(_activity, _sdkTag);
			// Registering the same tag again replaces the earlier handler.
			curSDKList.put(_sdkTag, _sdk);
		}
	}
}
