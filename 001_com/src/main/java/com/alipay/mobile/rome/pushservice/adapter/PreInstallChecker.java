/*
 * Reads preinstall flags from the channel configuration service that the application context looks
 * up on every call. isPreInstallByMitt reports whether key "isShowUserTip" holds "true", ignoring
 * case. isPreInstallByCt first requires that check and then also needs key "isTelecom" to hold
 * "true". Both log their result before returning it.
 */
package com.alipay.mobile.rome.pushservice.adapter;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.base.config.ChannelConfig;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;

public class PreInstallChecker {
    private static final String TAG = "AlipayPush_"
            + PreInstallChecker.class.getSimpleName();

    public PreInstallChecker() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public static boolean isPreInstallByMitt() {
        // 1.检查配置文件后门内是否预置cfg
        ChannelConfig tmpConfigService = (ChannelConfig) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(ChannelConfig.class.getName());
        boolean flagPreInstall = false;
        try {
            // Any Throwable raised while reading the key, including one from a null service, is
            // logged and leaves the result false.
            String PreInstallbyMitt = tmpConfigService.getConfig("isShowUserTip");
            // A null value or anything other than "true" gives false; "TRUE" or "True" counts as
            // true.
            if (PreInstallbyMitt != null && "true".equalsIgnoreCase(PreInstallbyMitt)) {
                flagPreInstall = true;
            } else {
                flagPreInstall = false;
            }
            LoggerFactory.getTraceLogger().info(TAG, "isPreInstallbyMITT flagPreInstall=" + flagPreInstall);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        return flagPreInstall;
	}

	public static boolean isPreInstallByCt() {
		// 1.检查配置文件后门内是否telecom
        boolean isCt = false;
        // "isTelecom" is read only when the first check passes, so isTelecom=true without
        // isShowUserTip=true still returns false.
        if (isPreInstallByMitt()) {
            ChannelConfig tmpConfigService = (ChannelConfig) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(ChannelConfig.class.getName());
            // This read has no try block, so an exception here reaches the caller instead of being
            // logged.
            String isTelecom = tmpConfigService.getConfig("isTelecom");
            if (isTelecom != null && "true".equalsIgnoreCase(isTelecom)) {
                isCt = true;
            } else {
                isCt = false;
            }
        }
        LoggerFactory.getTraceLogger().info(TAG, "isPreInstallbyCT flagPreInstall=" + isCt);
		return isCt;
	}

}
