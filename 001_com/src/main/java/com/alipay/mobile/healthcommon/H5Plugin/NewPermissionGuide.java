/*
 * Checks and opens the pedometer permission guides through a PermissionGuideService found in the
 * micro-application context. checkAutostartPermission stores in shared static state which of the
 * self-starting and background permissions were reported, and startAutostartGuide then guides for
 * exactly that set, so the check should run before the guide. The health-data pair works the same
 * way on a fixed one-permission array with no shared state. Each method logs and returns false
 * when the service lookup or call throws.
 */
package com.alipay.mobile.healthcommon.H5Plugin;

import com.alipay.android.phone.mobilesdk.permission.guide.PermissionGuideService;
import com.alipay.android.phone.mobilesdk.permission.guide.PermissionType;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

public class NewPermissionGuide {
    private static final PermissionType[] permissionsBoth = {PermissionType.SELFSTARTING, PermissionType.BACKGROUNDER};
    private static final PermissionType[] selfStartingOnly = {PermissionType.SELFSTARTING};
    private static final PermissionType[] backgroundOnly = {PermissionType.BACKGROUNDER};
    private static final PermissionType[] healthPermissions = {PermissionType.SHINFO};
    /**
     * Permission set the autostart guide will open. Each checkAutostartPermission call replaces
     * it, and it starts as both permissions, so a guide opened before any check covers both.
     */
    private static PermissionType[] currentPermissions = permissionsBoth;

    /**
     * 检查是否有自启动权限
     *
     * @return true: 有权限； false: 没有
     */
    public static boolean checkAutostartPermission() {
        boolean[] results;
        try {
            MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
            PermissionGuideService permissionGuideService = (PermissionGuideService) microApplicationContext.findServiceByInterface(PermissionGuideService.class.getName());
            // Results are read by index in the order of permissionsBoth: index 0 is self-starting
            // and index 1 is background.
            results = permissionGuideService.isPermissionGuideValid("PedometerAutostart", permissionsBoth);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("PedoMeter", e);
            return false;
        }
        // 需要同时检查自启动和后台保留的权限
        if (results[0] && results[1]) {
            currentPermissions = permissionsBoth;
            return true;
        } else {
            // Any single true result returns true and narrows the guide to that permission; for
            // example, results {false, true} store backgroundOnly and return true. When both are
            // false, the guide is reset to both and false is returned.
            if (results[0]) {
                currentPermissions = selfStartingOnly;
                return true;
            } else if (results[1]) {
                currentPermissions = backgroundOnly;
                return true;
            } else {
                currentPermissions = permissionsBoth;
                return false;
            }
        }
    }

    public static boolean startAutostartGuide() {
        try {
            MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
            PermissionGuideService permissionGuideService = (PermissionGuideService) microApplicationContext.findServiceByInterface(PermissionGuideService.class.getName());
            // Uses whatever set the last check stored and passes null as the third argument.
            return permissionGuideService.startPermissionGuide("PedometerAutostart", currentPermissions, null);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("PedoMeter", e);
            return false;
        }
    }

    /**
     * 健康的取数权限是否开启
     *
     * @return true：有权限， false：无权限
     */
    public static boolean isHealthPermissionValid() {
        try {
            MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
            PermissionGuideService permissionGuideService = (PermissionGuideService) microApplicationContext.findServiceByInterface(PermissionGuideService.class.getName());
            boolean[] results = permissionGuideService.isPermissionGuideValid("PedometerHealth", healthPermissions);
            // Only the first result is read, matching the one-element healthPermissions array.
            return results[0];
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("PedoMeter", e);
            return false;
        }
    }

    /**
     * 启动健康的取数权限开启页面
     *
     * @return true：成功，false：失败
     */
    public static boolean startHealthPermissionGuide() {
        try {
            MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
            PermissionGuideService permissionGuideService = (PermissionGuideService) microApplicationContext.findServiceByInterface(PermissionGuideService.class.getName());
            return permissionGuideService.startPermissionGuide("PedometerHealth", healthPermissions, null);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("PedoMeter", e);
            return false;
        }
    }
}
