/*
 * Checks and launches the permission guide of type "autoboot" through the framework's extension
 * PermissionGuideService, and returns false whenever the service lookup or call throws. The launch
 * outcome is reported through the callback, which logs a DoGuide event under the current
 * LocalNotificationHelper.TAG prefix.
 */
package com.alipay.android.launcher.notify;

import com.alipay.android.launcher.guide.GuideAliveLogger;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ext.PermissionGuideService;

public class OldStartupSlowGuider {
	/**
	 * LocalNotificationHelper also logs this as the guide type of its IsSupport event, whichever
	 * guider the config selects.
	 */
	public static final String GUIDE_TYPE = "autoboot";

	public static boolean isPermissionGuideValid() {
		boolean result;
		try {
			PermissionGuideService s = (PermissionGuideService) LauncherApplicationAgent.getInstance()
								.getMicroApplicationContext()
								.findServiceByInterface(PermissionGuideService.class.getName());
			result = s.isPermissionGuideValid(GUIDE_TYPE);
		} catch (Throwable e) {
			result = false;
			LoggerFactory.getTraceLogger().error("OldStartupSlowGuider", e);
		}
		LoggerFactory.getTraceLogger().info("OldStartupSlowGuider",
				"isPermissionGuideValid: " + result);
		return result;
	}

	public static boolean startPermissionGuide() {
		boolean result;
		try {
			PermissionGuideService s = (PermissionGuideService) LauncherApplicationAgent.getInstance()
					.getMicroApplicationContext()
					.findServiceByInterface(PermissionGuideService.class.getName());
			// result holds the service's direct return value. The callbacks log the outcome they
			// report with success true or false, plus the exception on failure.
			result = s.startPermissionGuide(GUIDE_TYPE, new PermissionGuideService.LaunchCallback() {
				@Override
				public void onLaunchFinish(String guideType) {
					new GuideAliveLogger(LocalNotificationHelper.TAG + "DoGuide").addParam("guideType", guideType).addParam("success", true).commit();
				}

				@Override
				public void onLaunchFail(String guideType, Throwable e) {
					new GuideAliveLogger(LocalNotificationHelper.TAG + "DoGuide").addParam("guideType", guideType).addParam("success", false).addParam("exception", e).commit();
				}
			}, "StartupSlowGuider");
		} catch (Throwable e) {
			result = false;
			LoggerFactory.getTraceLogger().error("OldStartupSlowGuider", e);
		}
		LoggerFactory.getTraceLogger().info("OldStartupSlowGuider",
				"startPermissionGuide: " + result);
		return result;
	}
}
