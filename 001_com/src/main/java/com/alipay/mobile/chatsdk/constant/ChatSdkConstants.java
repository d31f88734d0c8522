/*
 * Holds the string constants used by the chat SDK: action names for gesture and security events,
 * sync biz names and item type and id keys.
 */
package com.alipay.mobile.chatsdk.constant;

/**
 * 标示常量类
 */
public class ChatSdkConstants {
	public static final String GESTURE_SETTING_SUCESS = "com.alipay.mobile.GESTURE_SETTING_SUCESS";
	
	/**
	 * These four share the "com.alipay.security." prefix and cover login start, login, logout and
	 * account cleanup.
	 */
	public static final String SECURITY_LOGIN = "com.alipay.security.login";
    public static final String SECURITY_START_LOGIN = "com.alipay.security.startlogin";
    public static final String SECURITY_LOGOUT = "com.alipay.security.logout";
    public static final String SECURITY_CLEANACCOUNT_ACTION = "com.alipay.security.cleanAccount";
    
	/**
	 * Biz name used for the home follow sync, next to the other sync biz names below.
	 */
	public static final String HOME_SYNC_BIZ = "public-follow";
    //新时间线生活圈动态同步biz
    public static final String WHOLE_MSG_BIZ_TYPE = "public-gplugin";
    //推荐生活号同步biz
    public static final String RECOMMEND_SYNC_BIZ = "public-intelrcmd";
	//cdp平台biz
	public static final String CHAT_BIZ = "chat";
	//我的公共服务itemType
	public static final String FRIENDS_TAB_ITEMTYPE_SUBSCRIPTION = "subscription";
	//我的公共服务itemType
	public static final String FRIENDS_TAB_ITEMTYPE_PUBLIC = "public";
	//toc公共服务itemType
	public static final String FRIENDS_TAB_ITEMTYPE_PUBLIC_VIP = "public_vip";
	//我的公共服务itemId
	public static final String FRIENDS_TAB_ITEMID_SUBSCRIPTION = "subscriptionEntryId";
	//toc公共服务itemId
	public static final String FRIENDS_TAB_ITEMID_PUBLIC = "publicEntryId";
}
