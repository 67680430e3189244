/*
 * Builds the signed POST requests the more-game client sends to the single endpoint
 * LJUrl.getUrl(). Each public factory fills a JSONObject with a BaseConfig method name and that
 * call's fields, then passes it to getCreate, which adds the version and device identity and wraps
 * the JSON text with the app id and an MD5 signature. BaseRequestFactory.createRequest then turns
 * that table into the form parameters of an HttpRequest. All factories read the MoreGameSDK
 * singleton, so it must already hold the app key and app id, and where used the activity, channel
 * and server.
 */
package com.zenranex.moregame.factory;

import android.app.Activity;
import android.text.TextUtils;

import com.zenranex.moregame.ZenranexMoreGameProvider;
import com.zenranex.moregame.MoreGameSDK;
import com.zenranex.moregame.config.BaseConfig;
import com.zenranex.moregame.config.LJUrl;
import com.zenranex.moregame.http.BaseRequestFactory;
import com.zenranex.moregame.http.HttpRequest;
import com.zenranex.moregame.utils.AppUtils;
import com.zenranex.moregame.utils.SysUtils;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZenranexRequestFactory extends BaseRequestFactory {

	/**
	 * Sent as the "version" field of every payload.
	 */
	private static String APP_VER = "1000";
	
	/**
	 * Adds shared fields to object in place, so the caller's JSON also gains them, then returns
	 * the three form fields appid, data and sign. Sign is the MD5 of app key, app id and the final
	 * JSON text joined with no separator, so it is computed only after every field is in. Any
	 * exception is only printed. This includes the NullPointerException a Hashtable throws on a
	 * null value such as a null app id. The table may then come back without its later entries.
	 */
	private static Hashtable<String, Object> getCreate(JSONObject object){
		String gamekey = MoreGameSDK.getInstance().getAppkey();
		String gameid = MoreGameSDK.getInstance().getAppId();
		
		Hashtable<String, Object> hashtable = new Hashtable<String, Object> ();
		try {
			object.put("version", APP_VER);
			// With no GAID the device is identified by MAC, IMEI and a stored UID; with one, the
			// GAID alone is sent as uid.
			if (TextUtils.isEmpty(MoreGameSDK.GAID)) {
				object.put("device", AppUtils.getMacAddress(MoreGameSDK
						.getInstance().getActivity()));
				object.put("imei", AppUtils.getIMEI(MoreGameSDK.getInstance()
						.getActivity()));
				object.put("uid", getUID(MoreGameSDK.getInstance().getActivity()));
			}else{
				object.put("uid", MoreGameSDK.GAID);
			}
			hashtable.put("appid", gameid);
			hashtable.put("data", object.toString());
			hashtable.put("sign", SysUtils.getMD5(gamekey+gameid+object.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hashtable;
	}
	
	/**
	 * Returns the UID saved through ZenranexMoreGameProvider; when none is stored (null) it takes
	 * the device id and saves it, so later requests send the same value.
	 */
	private static String getUID(Activity activity) {
        String uid = ZenranexMoreGameProvider.getAndroidUID(activity);
        if (uid == null) {
        	uid = AppUtils.getDeviceId(activity);
            ZenranexMoreGameProvider.setLocalAndroidUID(activity, uid);
   
        }
        return uid;
	}
	
	
	/**
	 * 初始化
	 */
	public static HttpRequest createPrepare(Activity activity,String locale,String size,String orient){
		
		JSONObject object = new JSONObject();
		try {

			object.put("method", BaseConfig.METHOD_PREPARE);
			object.put("os", "a");
			object.put("locale", locale);
			object.put("size", size);
			object.put("orient", orient);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A JSONException while filling is printed and the request still goes out with whatever
		// fields were set before it.
		return createRequest(LJUrl.getUrl(), "POST", getCreate(object), null);
	}
	/**
	 * 获取广告列表
	 * @param locale
	 * @param size
	 * @param orient
	 * @return
	 */
	public static HttpRequest createGetAdvertList(Activity activity,String locale,String size,String orient){
		
		JSONObject object = new JSONObject();
		try {

			object.put("method", BaseConfig.METHOD_ADVERT_LIST);
			object.put("os", "a");
			object.put("locale", locale);
			object.put("size", size);
			object.put("orient", orient);
			object.put("channel", MoreGameSDK.getInstance().getChannel());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return createRequest(LJUrl.getUrl(), "POST", getCreate(object), null);
	}
	/**
	 * 广告点击
	 * @param locale
	 * @param size
	 * @param id
	 * @return
	 */
	public static HttpRequest createOnClick(String locale,String size,String id){
		
		JSONObject object = new JSONObject();
		try {

			object.put("method", BaseConfig.METHOD_ONCLICK);
			object.put("id", id);
			object.put("channel", MoreGameSDK.getInstance().getChannel());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return createRequest(LJUrl.getUrl(), "POST", getCreate(object), null);
	}
	/**
	 * 初始化
	 * @param account
	 * @return
	 */
	public static HttpRequest createOnInitialize(String account){
		
		JSONObject object = new JSONObject();
		try {

			// Unlike the list calls, this payload carries no os, locale or channel, only the
			// method and account plus what getCreate adds.
			object.put("method", BaseConfig.METHOD_INIT);
			object.put("account", account);
		
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return createRequest(LJUrl.getUrl(), "POST", getCreate(object), null);
	}
	/**
	 * 获取任务列表
	 * @param account
	 * @param locale
	 * @param size
	 * @param orient
	 * @return
	 */
	public static HttpRequest createGetTaskList(String account,String locale,String size,String orient){
		
		JSONObject object = new JSONObject();
		try {

			object.put("method", BaseConfig.METHOD_GET_TASK_LIST);
			object.put("os", "a");
			object.put("locale", locale);
			object.put("size", size);
			object.put("orient", orient);
			object.put("account", account);
			object.put("channel", MoreGameSDK.getInstance().getChannel());
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return createRequest(LJUrl.getUrl(), "POST", getCreate(object), null);
	}
	/**
	 * 开始任务
	 * @param account
	 * @param locale
	 * @return
	 */
	public static HttpRequest createStartTaskList(String account,String locale,String id){
		
		JSONObject object = new JSONObject();
		try {

			object.put("method", BaseConfig.METHOD_START_TASK_LIST);
			object.put("locale", locale);
			object.put("account", account);
			object.put("id", id);
			object.put("channel", MoreGameSDK.getInstance().getChannel());
            object.put("server",MoreGameSDK.getInstance().getServer());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return createRequest(LJUrl.getUrl(), "POST", getCreate(object), null);
	}
	/**
	 * 查询奖励
	 * @param locale
	 * @param account
	 * @param ids
	 * @return
	 */
	public static HttpRequest createQueryReward(String account,String locale,JSONArray ids){
		
		JSONObject object = new JSONObject();
		try {

			object.put("method", BaseConfig.METHOD_QUERY_REWARD);
			object.put("locale", locale);
			object.put("account", account);
			// The array is nested as a JSON array inside the data text, not flattened into
			// separate form fields.
			object.put("ids", ids);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return createRequest(LJUrl.getUrl(), "POST", getCreate(object), null);
	}
	/**
	 * 领取奖励
	 * @param locale
	 * @param account
	 * @param id
	 * @return
	 */
	public static HttpRequest createReceiveReward(String account,String locale,String id){
		
		JSONObject object = new JSONObject();
		try {

			object.put("method", BaseConfig.METHOD_RECEIVE_REWARD);
			object.put("locale", locale);
			object.put("account", account);
			object.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return createRequest(LJUrl.getUrl(), "POST", getCreate(object), null);
	}
	
}
