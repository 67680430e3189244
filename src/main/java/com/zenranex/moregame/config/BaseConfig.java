/*
 * Holds fixed string codes that name each server feature, plus two parameter keys. The nine method
 * codes run consecutively from 2000 to 2008, one per feature, and are kept as strings rather than
 * numbers. MORE_GAME_MODE and MORE_GAME_ACCOUNT are key names, not values.
 */
package com.zenranex.moregame.config;

/** 
 * 配置公共参数
 */

public class BaseConfig {

	
	public static final String METHOD_PREPARE = "2000"; // 预加载资源 ，该功能对应的method名称
	public static final String METHOD_ADVERT_LIST = "2001"; // 广告列表，该功能对应的method名称
	public static final String METHOD_ONCLICK = "2002"; // 广告点击事件，该功能对应的method名称
	public static final String METHOD_INIT = "2003"; // sdk初始化请求，该功能对应的method名称
	public static final String METHOD_GET_TASK_LIST = "2004"; // 获取积分墙列表，该功能对应的method名称
	public static final String METHOD_START_TASK_LIST = "2005"; // 积分墙任务开始回调，该功能对应的method名称
	public static final String METHOD_QUERY_REWARD = "2006"; // 查询未领取的奖励列表，该功能对应的method名称
	public static final String METHOD_RECEIVE_REWARD = "2007"; // 通知服务器，奖励用户，该功能对应的method名称
	public static final String METHOD_HAS_TASK = "2008"; // 查询是否有可完成的任务，该功能对应的method名称
	
	public static final String MORE_GAME_MODE = "mode"; // 测试模式(test)、(prod)
	public static final String MORE_GAME_ACCOUNT = "moregame_account";

}
