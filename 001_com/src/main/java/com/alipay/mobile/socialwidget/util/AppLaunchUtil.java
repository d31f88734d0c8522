/*
 * Launches micro-applications through the application's MicroApplicationContext, logging any
 * AppLoadException to the trace logger instead of passing it to the caller. The methods differ
 * only in the Bundle they pass: an empty one, one the caller supplies, or one built from a target
 * user's fields for one fixed app id.
 */
package com.alipay.mobile.socialwidget.util;

import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.app.AppLoadException;

public class AppLaunchUtil {

	/**
	 * 按应用ID启动应用
	 */
	public static void startApp2(String id){
        Bundle bdl = new Bundle();
        try {
            AlipayApplication al = AlipayApplication.getInstance();
            al.getMicroApplicationContext().startApp(null,id,bdl);
        } catch (AppLoadException e) {
        	LoggerFactory.getTraceLogger().error("SocialSdk_friendtab", e);
        }
	}
	
	/**
	 * The caller's Bundle is handed to startApp as is, so any keys the target app needs must
	 * already be in it.
	 */
	public static void startAppWithBundle(String id, Bundle bdl){
		try {
            AlipayApplication al = AlipayApplication.getInstance();
            al.getMicroApplicationContext().startApp(null,id,bdl);
        } catch (AppLoadException e) {
        	LoggerFactory.getTraceLogger().error("SocialSdk_friendtab", e);
        }
	}
	
    public static void startFriendApp(String tUserId, String tUserType, boolean isStranger){
        try {
        	Bundle bdl = new Bundle();
        	// The target app reads these three string keys; a null id or type is stored as null.
        	bdl.putString("tUserId", tUserId);
            bdl.putString("tUserType", tUserType);
            // The boolean picks the targetAppId value: true sends "stranger", false sends "back".
            bdl.putString("targetAppId", isStranger ? "stranger": "back");
            AlipayApplication al = AlipayApplication.getInstance();
            al.getMicroApplicationContext().startApp(null,"20000167", bdl);
        } catch (AppLoadException e) {
        	LoggerFactory.getTraceLogger().error("SocialSdk_friendtab", e);
        }
		
	}
}
