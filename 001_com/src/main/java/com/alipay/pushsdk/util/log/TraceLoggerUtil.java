/*
 * Maps LogUtil's numeric levels onto the framework trace logger: 1 error, 2 warn, 3 info, 4 debug,
 * 5 verbose.
 */
package com.alipay.pushsdk.util.log;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class TraceLoggerUtil {
    public TraceLoggerUtil() {
    }

    public static void LogOut(int level, String tag, String message) {
        // A level outside 1 to 5 is silently dropped, since the switch has no default case.
        switch(level) {
            case 1:
                LoggerFactory.getTraceLogger().error(tag, message);
                break;
            case 2:
                LoggerFactory.getTraceLogger().warn(tag, message);
                break;
            case 3:
                LoggerFactory.getTraceLogger().info(tag, message);
                break;
            case 4:
                LoggerFactory.getTraceLogger().debug(tag, message);
                break;
            case 5:
                LoggerFactory.getTraceLogger().verbose(tag, message);
        }

    }
}
