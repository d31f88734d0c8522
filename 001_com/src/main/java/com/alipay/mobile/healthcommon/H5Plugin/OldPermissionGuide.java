/*
 * Thin wrappers over the framework-extension PermissionGuideService that take a permission as a
 * string rather than a typed array: one asks whether the guide for that permission is valid, the
 * other opens it. Both look up the service on every call. Any throwable, including a failed
 * lookup, is logged under PedoMeter and turned into false.
 */
package com.alipay.mobile.healthcommon.H5Plugin;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ext.PermissionGuideService;

public class OldPermissionGuide {
    /**
     * 检查是否有指定权限
     * @param permission 需要判断的权限类型
     * @return true: 有权限； false: 没有
     */
    public static boolean isPermissionGuideValid2(String permission) {
        try {
            MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
            PermissionGuideService permissionGuideService = (PermissionGuideService) microApplicationContext.findServiceByInterface(PermissionGuideService.class.getName());
            // The string goes to the service as given, with no check here.
            return permissionGuideService.isPermissionGuideValid(permission);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("PedoMeter", e);
            return false;
        }
    }

    /**
     * 启动权限设置引导页
     * @param permission 需要引导的权限类型
     * @return true: 启动成功； false: 启动失败
     */
    public static boolean startPermissionGuide2(String permission) {
        try {
            MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
            PermissionGuideService permissionGuideService = (PermissionGuideService) microApplicationContext.findServiceByInterface(PermissionGuideService.class.getName());
            return permissionGuideService.startPermissionGuide(permission);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("PedoMeter", e);
            return false;
        }
    }
}
