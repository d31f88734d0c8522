package com.alipay.mobile.framework.service.ext.openplatform;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Collections;

/**
 * The app center's monitor records.
 */
public class OpenplatformMonitorLoggerUtil {

    /** An app-config RPC answered with an error code. */
    public static void LOG_RPC_LANGUAGE_ERROR(String resultCode, String resultMsg) {
        LoggerFactory.getMonitorLogger().mtBizReport("BIZ_OPENPLATFORM", "RPC_LANGUAGE_ERROR", resultCode,
                Collections.singletonMap("resultMsg", String.valueOf(resultMsg)));
    }
}
