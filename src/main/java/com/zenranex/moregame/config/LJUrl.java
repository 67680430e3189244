/*
 * Picks the integral-wall entrance address on every call, using the test host whenever MoreGameSDK
 * reports test mode and the production host otherwise.
 */
package com.zenranex.moregame.config;

import com.zenranex.moregame.MoreGameSDK;

/** 
 * 配置连接地址
 */

public class LJUrl {

	
	public static String getUrl(){
		String url = "";
		if (MoreGameSDK.getInstance().isTest()) {
			url = "http://test-adsdk.example/integral/entrance";
		} else {
			url = "http://asia-adsdk.example/integral/entrance";
		}
		return url;
		
	}
}
