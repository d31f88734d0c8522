package com.alipay.mobile.personalbase.log;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * The social SDK's log, written to the trace log.
 */
public class SocialLogger {

    private SocialLogger() {
    }

    public static void error(String tag, String msg) {
        LoggerFactory.getTraceLogger().error(tag, msg);
    }

    public static void error(String tag, Throwable e) {
        LoggerFactory.getTraceLogger().error(tag, e);
    }
}
