/*
 * Wraps the permission guide service for the self-starting and backgrounder permissions under the
 * scene name "StartupSlowNotification". isPermissionGuideValid queries both and stores in
 * currentPermissions the subset whose guide is valid. startPermissionGuide then launches the guide
 * for that stored subset, so the check has to run before the start for the two to match.
 */
package com.alipay.android.launcher.notify;

import com.alipay.android.phone.mobilesdk.permission.guide.PermissionGuideService;
import com.alipay.android.phone.mobilesdk.permission.guide.PermissionType;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public class NewStartupSlowGuider {

	private static final PermissionType[] ALL_PERMISSIONS = new PermissionType[] { PermissionType.SELFSTARTING,
			PermissionType.BACKGROUNDER };
	private static final PermissionType[] SELF_STARTING_ONLY = new PermissionType[] { PermissionType.SELFSTARTING };
	private static final PermissionType[] BACKGROUNDER_ONLY =  new PermissionType[] { PermissionType.BACKGROUNDER };
	
	/**
	 * Static state shared by both methods; stays ALL_PERMISSIONS until a check narrows it.
	 */
	private static PermissionType[] currentPermissions = ALL_PERMISSIONS;

	public static boolean isPermissionGuideValid() {
		boolean result = true;
		try {
			PermissionGuideService s = (PermissionGuideService) LauncherApplicationAgent.getInstance()
					.getMicroApplicationContext()
					.findServiceByInterface(PermissionGuideService.class.getName());
			boolean[] permissions = s.isPermissionGuideValid("StartupSlowNotification", ALL_PERMISSIONS);
			// Result indexes are read in the order of ALL_PERMISSIONS, 0 as SELFSTARTING and 1 as
			// BACKGROUNDER. Example: {false, true} gives true with BACKGROUNDER_ONLY.
			if (permissions[0] && permissions[1]) {
				result = true;
				currentPermissions = ALL_PERMISSIONS;
			}else if (permissions[0]) {
				result = true;
				currentPermissions = SELF_STARTING_ONLY;
			}else if (permissions[1]) {
				result = true;
				currentPermissions = BACKGROUNDER_ONLY;
			}else{
				result = false;
				currentPermissions = ALL_PERMISSIONS;
			}
		} catch (Throwable e) {
			// A missing service or a result array shorter than two lands here; the guide is
			// reported unavailable and currentPermissions keeps its last value.
			result = false;
			LoggerFactory.getTraceLogger().error("NewStartupSlowGuider", e);
		}
		LoggerFactory.getTraceLogger().info("NewStartupSlowGuider",
				"isPermissionGuideValid: " + result);
		return result;
	}

	public static boolean startPermissionGuide() {
		boolean result;
		try {
			PermissionGuideService s = (PermissionGuideService) LauncherApplicationAgent.getInstance()
					.getMicroApplicationContext()
					.findServiceByInterface(PermissionGuideService.class.getName());
			result = s.startPermissionGuide("StartupSlowNotification", currentPermissions, null);
		} catch (Throwable e) {
			result = false;
			LoggerFactory.getTraceLogger().error("NewStartupSlowGuider", e);
		}
		LoggerFactory.getTraceLogger().info("NewStartupSlowGuider",
				"startPermissionGuide: " + result);
		return result;
	}
}
