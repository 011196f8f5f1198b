package com.veldaria.android;

/**
 * 用户保存信息到本地的参数定义
 *
 */
public class SharedPreferenceParams {
	
	//======================[“添加”底部页面的参数配置]start=================================//
	/**
	 * “添加”底部页面的配置信息快速保存快速读取
	 */
	public static final String ADD_BTN="ADD_BTN";
	/**
	 * “添加”底部页面的“知识库”
	 */
	public static final String ADD_ONE="知识库";
	/**
	 * “添加”底部页面的“在线咨询”
	 */
	public static final String ADD_TWO="在线咨询";
	/**
	 * “添加”底部页面的“接种服务”
	 */
	public static final String ADD_THREE="接种服务";
	/**
	 * “添加”底部页面的“添加”
	 */
	public static final String ADD_ADD="添加";
	/**
	 * “添加”底部页面的“体检提醒”
	 */
	public static final String ADD_REMIND="体检提醒";
	//======================[“添加”底部页面的参数配置]end=================================//
}
