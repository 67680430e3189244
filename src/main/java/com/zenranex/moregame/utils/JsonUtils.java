/*
 * Wraps org.json lookups so that a parse or lookup failure prints a stack trace and returns a
 * fallback instead of throwing. The fallbacks are null for objects and arrays, 0 for numbers, ""
 * for strings, false for booleans, or a default the caller supplies. Callers therefore cannot tell
 * a missing or mistyped key from a stored 0, "" or false.
 */
package com.zenranex.moregame.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * Returns null when str is not valid JSON text, so callers must null-check before further
	 * lookups.
	 */
	public static JSONObject str2JsonObj(String str){
		JSONObject json=null;
		try {
			json=new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public static JSONObject get(JSONArray json, int index){
		JSONObject js=null;
		try {
			js=json.getJSONObject(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return js;
	}
	
	/**
	 * Same as the three-argument get with a null default, so an absent key yields null.
	 */
	public static <T> T get(JSONObject json ,String key  ){
		return get(json,key,null);
	}
	
	public static JSONArray getArr(JSONObject json, String key){
		JSONArray jsonarr = null;
		try {
			jsonarr = json.getJSONArray(key);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return jsonarr;		
	}
	@SuppressWarnings("unchecked")
	public static <T> T get(JSONObject json ,String key , Object def ){
		if(json.has(key)){
			try {
				def=json.get(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return (T) def;
	}
	public static int geti(JSONObject json ,String key ){
		int a=0;
		try {
			a=json.getInt(key);
		} catch (Exception  e) {
			e.printStackTrace();
		}
		return a;
	}
	
	public static long getl(JSONObject json ,String key){
		long a = 0;
		try {
			a=json.getLong(key);
		} catch (Exception  e) {
			e.printStackTrace();
		}
		return a;
	}

	public static String gets(JSONObject json ,String key ){
		String a = "";
		try {
			a=json.getString(key);
		} catch (Exception  e) {
			e.printStackTrace();
		}
		return a;
	}
	public static double getd(JSONObject json ,String key ){
		double a = 0;
		try {
			a=json.getDouble(key);
		} catch (Exception  e) {
			e.printStackTrace();
		}
		return a;
	}
	public static float getf(JSONObject json ,String key ){
		float a = 0;
		try {
			String temp=json.getString(key);
			// An empty string yields 0 without parsing, and text that Float.parseFloat rejects is
			// caught below, so "abc" also gives 0.
			if(temp != null && !temp.equals("")){
				a=Float.parseFloat(temp);
			}
		} catch (Exception  e) {
			e.printStackTrace();
		}
		return a;
	}
	/**
	 * Only JSONException is caught here, unlike the other getters, so a null json throws
	 * NullPointerException to the caller; a missing key gives false.
	 */
	public static Boolean getb(JSONObject json, String key) {
		Boolean temp = false;
		try {
			temp = json.getBoolean(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return temp;
	}
}
