/*
 * Holds the options and state for one login attempt: the request parameters, the user, flags for
 * which steps to skip, and the outcome. It only carries data, plus a toString for logging.
 */
package com.alipay.mobile.security.authcenter.service;

import android.os.Bundle;

import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;

/**
 * 登录使用过程中产生的数据对像，描述这次登录时的相关配置选项和状态
 */
public class LoginContext {

	/**
	 * Fields without an access modifier are read and written directly by classes in this package.
	 * The private ones have no accessors here and show up only through toString.
	 */
	Bundle params;
	UserInfo userInfo;
	
	/**
	 * 是否跳过帐号选择应用
	 */
	boolean skipSelectAccountApp = false;
	
	/**
	 * 是否跳过开启手势密码
	 */
	boolean skipGestureApp = false;
	
	boolean skipCheckIsLogin = false;
	
	/**
	 * 是否跳过自动登录
	 */
	boolean skipAutoLogin = false;
	
	/**
	 * 前端是否要显示activity
	 */
	private Boolean showActivity;
	
	/**
	 * Boxed, so it stays null until a result is set, which is not the same as false. showActivity
	 * and isSettingGesture work the same way, while accountType starts as false.
	 */
	Boolean isLoginSuccess;

	/**
	 * 是否是手势密码模块调用的login接口
	 */
	private Boolean isSettingGesture;
	
	private Boolean accountType = false;
	
	/**
	 * 是否需要重置Cookie
	 */
	boolean resetCookie = false;
	
	/**
	 * 本次login是否是多次login调用中获得的
	 */
	boolean stateFlag = false;

	/**
	 * Lists every field except stateFlag, so that flag never appears in log output.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("LoginContext [params=");
		builder.append(params);
		builder.append(", userInfo=");
		builder.append(userInfo);
		builder.append(", skipSelectAccountApp=");
		builder.append(skipSelectAccountApp);
		builder.append(", skipGestureApp=");
		builder.append(skipGestureApp);
		builder.append(", skipCheckIsLogin=");
		builder.append(skipCheckIsLogin);
		builder.append(", skipAutoLogin=");
		builder.append(skipAutoLogin);
		builder.append(", showActivity=");
		builder.append(showActivity);
		builder.append(", isLoginSucess=");
		builder.append(isLoginSuccess);
		builder.append(", isSettingGesture=");
		builder.append(isSettingGesture);
		builder.append(", accountType=");
		builder.append(accountType);
		builder.append(", resetCookie=");
		builder.append(resetCookie);
		builder.append("]");
		return builder.toString();
	}
}
