/*
 * Overrides the transport layer's cell-location lookup so that no location is reported unless a
 * user has logged in before. It asks AuthService for the last logged-in user and returns null when
 * there is none or its userId is empty. Otherwise it uses the inherited lookup.
 */
package com.alipay.mobile.base.rpc.impl;

import android.telephony.CellLocation;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.transport.sys.telephone.NetTelephonyManagerAdapter;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;

public class AlipayNetTelephonyManagerAdapter extends NetTelephonyManagerAdapter {
	private static String logTag="AlipayNetTelephonyManagerAdapter";
	@Override
	public CellLocation getCellLocation() {
		try {
			AuthService authService = (AuthService) LauncherApplicationAgent.getInstance().
			getMicroApplicationContext().findServiceByInterface(AuthService.class.getName());
			UserInfo lastUserInfo = authService.getLastLoginedUserInfo();
			if (lastUserInfo == null) {
				LoggerFactory.getTraceLogger().info(logTag, "lastUserInfo == null");
				return null;
			}
			String lastLoginId = lastUserInfo.getUserId();
			if (TextUtils.isEmpty(lastLoginId)) {
				LoggerFactory.getTraceLogger().info(logTag, "lastLoginId isEmpty");
				return null;
			}
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(logTag, e);
		}
		return super.getCellLocation();
	}
}
