/*
 * Parses a JSON server reply into its code, data array, message and base fields, then turns that
 * data array into IntegralWallData entries. One of the parse methods must run first, because
 * setInteGralWallList and getInteGralWallList both read arrayList and base. Both of those methods
 * store the entries they build in the shared list field, which getInteGralWallListImg then
 * returns.
 */
package com.zenranex.moregame.data;

import com.zenranex.moregame.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseRsq {
	public JSONObject mRoot;
	public int code = 0;
	public JSONArray arrayList = null;
	
	List<IntegralWallData> list;
	List<AdData> adList;
	
	String message;
	String base;
	String result;
	

	public BaseRsq() {
		super();

	}
	
	 /**
	  * Null or empty input leaves every field as it was, so code stays 0 and arrayList stays null.
	  * The null check comes second, but "".equals(null) is false, so null still falls through to
	  * the result != null test.
	  */
	 public void parse(String result){ 
		 
		 if (!"".equals(result) && result != null) {
			 this.result = result;
			 mRoot = JsonUtils.str2JsonObj(result);
			 code = JsonUtils.geti(mRoot, "code");
			 arrayList = JsonUtils.getArr(mRoot, "data");
			 message = JsonUtils.gets(mRoot, "message");
			 base = JsonUtils.gets(mRoot, "base");
		 }
	 }
	 
	 /**
	  * Does the same as parse(String), then builds the entry list so that every entry carries the
	  * same img bytes.
	  */
	 public void parse(String result,byte[] img){
		 if (!"".equals(result) && result != null) {
			 this.result = result;
			 mRoot = JsonUtils.str2JsonObj(result);
			 code = JsonUtils.geti(mRoot, "code");
			 arrayList = JsonUtils.getArr(mRoot, "data");
			 message = JsonUtils.gets(mRoot, "message");
			 base = JsonUtils.gets(mRoot, "base");
			 setInteGralWallList(img);
		 }
	 }
	 /**
	  * Each entry needs the keys amnt, date, id, img, item, state and url. Because getString
	  * throws on a missing key and the catch is empty, the list keeps only the entries built
	  * before the first bad element.
	  */
	 public void setInteGralWallList(byte[] img){
		 try{
			 list = new ArrayList<IntegralWallData>();
			 if(arrayList!=null){
				 for (int i = 0; i < arrayList.length(); i++) {
					 IntegralWallData iwData = new IntegralWallData();
					 JSONObject obj = JsonUtils.get(arrayList,i);
					 iwData.setAmnt(obj.getString("amnt"));
					 iwData.setDate(obj.getString("date"));
					 iwData.setId(obj.getString("id"));
					 iwData.setImgUrl(base+obj.getString("img"));
					 iwData.setItem(obj.getString("item"));
					 iwData.setState(obj.getString("state"));
					 iwData.setUrl(obj.getString("url"));
					 iwData.setImg(img);
					 list.add(iwData);
				 }
			 }
		 }catch(Exception ec){
		 }
	 }
	public List<IntegralWallData> getInteGralWallListImg(){
		return list;
	}
	 /**
	  * Rebuilds list on every call and replaces any list that setInteGralWallList built, and these
	  * entries get no img bytes. If arrayList is null, length() throws inside the try, so an empty
	  * list is returned.
	  */
	 public List<IntegralWallData> getInteGralWallList(){
		 try{
			 list = new ArrayList<IntegralWallData>();
			 for (int i = 0; i < arrayList.length(); i++) {
				 IntegralWallData iwData = new IntegralWallData();
				 JSONObject obj = JsonUtils.get(arrayList,i);
				 iwData.setAmnt(obj.getString("amnt"));
				 iwData.setDate(obj.getString("date"));
				 iwData.setId(obj.getString("id"));
				 iwData.setImgUrl(base+obj.getString("img"));
				 iwData.setItem(obj.getString("item"));
				 iwData.setState(obj.getString("state"));
				 iwData.setUrl(obj.getString("url"));
				 list.add(iwData);
			 }
		 }catch(Exception ec){
		 }
		 
		 return list;
	 }
	 
	public int getCode() {
		return code;
	}



	public JSONArray getData() {
		return arrayList;
	}


	/**
	 * @return message
	 */
	public String getMessage() {
		return message;
	}



	public String getBase() {
		return base;
	}

	public String getResult() {
		
		return result;
	}
}
