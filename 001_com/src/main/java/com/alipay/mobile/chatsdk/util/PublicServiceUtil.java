/*
 * Reads the logged-in user's info from the framework AuthService, looked up by interface name on
 * every call, and derives the user id and avatar from it.
 */
package com.alipay.mobile.chatsdk.util;

import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;

public class PublicServiceUtil {

	public static UserInfo getUserInfo() {
		AuthService authService = (AuthService) AlipayApplication
				.getInstance().getMicroApplicationContext()
				.getExtServiceByInterface(AuthService.class.getName());
		return authService.getUserInfo();
	}

	public static String getUserId() {
		AuthService authService = (AuthService) AlipayApplication
				.getInstance().getMicroApplicationContext()
				.getExtServiceByInterface(AuthService.class.getName());
		UserInfo userinfo = authService.getUserInfo();
		// With no user info the id is an empty string, not null, but a null id inside the info is
		// returned as it is.
		if (userinfo == null) {
			return "";
		}
		return userinfo.getUserId();
	}

	public static String getUserAvatar() {
		UserInfo userinfo = getUserInfo();
		if (userinfo != null && userinfo.getUserAvatar() != null) {
			return userinfo.getUserAvatar();
		}
		return "";
	}
}
