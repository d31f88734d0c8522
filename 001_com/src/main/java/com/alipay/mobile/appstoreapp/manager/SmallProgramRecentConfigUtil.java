/*
 * Decides whether an App goes on the recent-use list. Only a small program that is displayed and
 * not offline qualifies, and then only when SMALLPROGRAM_ADD_RECENT_CONFIG equals exactly "true".
 * Every other case returns false, including a null app and any exception.
 */
package com.alipay.mobile.appstoreapp.manager;

import android.text.TextUtils;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.ext.openplatform.app.App;

/**
 * 小程序添加到最近使用列表配置开关
 */

public class SmallProgramRecentConfigUtil {
	/**
	 * Looked up when the class loads; shouldAddToRecent repeats the lookup while the field is
	 * still null.
	 */
	private static ConfigService configService = (ConfigService) AlipayApplication
			.getInstance()
			.getMicroApplicationContext()
			.findServiceByInterface(ConfigService.class.getName());

	public static boolean shouldAddToRecent(App app) {
		if (configService == null) {
			configService = (ConfigService) AlipayApplication
					.getInstance()
					.getMicroApplicationContext()
					.findServiceByInterface(ConfigService.class.getName());
		}
		if (app == null) {
			return false;
		}
		try {

			if (app.isSmallProgram() && app.isDisplay("") && !app.isOffline()) {
				//是小程序 && 没有被隐藏 && 没有被下掉
				String switchString = configService.getConfig("SMALLPROGRAM_ADD_RECENT_CONFIG");
				LoggerFactory.getTraceLogger().info("SmallProgramRecentConfigUtil", "switchString:" + switchString);
				// TextUtils.equals accepts null, so a missing config value gives false instead of
				// throwing.
				return TextUtils.equals(switchString, "true");
			}
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error("SmallProgramRecentConfigUtil", e.toString());
			return false;
		}


		return false;

	}
}
