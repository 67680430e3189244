package com.cyletec.sdk;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKBase{
	
	protected Activity curActivity;
	protected String curSDKName;
	protected int curCMD;
	protected JSONObject curParamJsonObj;
	
	protected SDKBase(){
		
	}
	
	
	public void init(Activity _activity, String _sdkName){
		curActivity = _activity;
		curSDKName = _sdkName;
	}

	public String onHandlerMessage(JSONObject _jsonCMD) {
    	if(_jsonCMD != null){
    		try {
    			String callID = _jsonCMD.getString("id");
    			// A command whose id does not match this SDK's registered tag leaves curCMD and
    			// the parameters from the previous matching command in place.
    			if(callID.equals(curSDKName)){
    				curParamJsonObj = null;
    				// Cleared first, so a command whose cmd can't be read runs nothing.
    				curCMD = 0;
    				curCMD = _jsonCMD.getInt("cmd");
    				Object paramObj = _jsonCMD.opt("param");
    				// An empty string or a missing param leaves curParamJsonObj null; a non-JSON
    				// string throws and is only logged.
    				if(paramObj instanceof String && !TextUtils.isEmpty(paramObj.toString())){
    					curParamJsonObj = new JSONObject(paramObj.toString());
    				}
    				else if(paramObj instanceof JSONObject){
    					curParamJsonObj = (JSONObject)paramObj;
    				}
    				
    			}
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    	}
		// Always returns an empty string, even for a handled command.
		return "";
	}
}
