package com.alipay.mobile.framework.service.ext.openplatform;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Collections;

/**
 * The app center's monitor records of package installs.
 */
public class CommonLogAgentUtil {

    /** A full package was unzipped into the app's directory, or failed to. */
    public static void LOG_UNZIP_RESULT(String appId, String filePath, boolean success) {
        LoggerFactory.getMonitorLogger().mtBizReport("BIZ_OPENPLATFORM", "UNZIP_RESULT", appId,
                Collections.singletonMap(success ? "success" : "fail", String.valueOf(filePath)));
    }

    /** A patch package was merged into the installed app, or failed to. */
    public static void LOG_UNZIP_PATCHER_RESULT(String appId, String filePath, boolean success) {
        LoggerFactory.getMonitorLogger().mtBizReport("BIZ_OPENPLATFORM", "UNZIP_PATCHER_RESULT", appId,
                Collections.singletonMap(success ? "success" : "fail", String.valueOf(filePath)));
    }
}
