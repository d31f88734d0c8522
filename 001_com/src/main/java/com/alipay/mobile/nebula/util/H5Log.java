package com.alipay.mobile.nebula.util;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * The H5 container's log, written to the trace log under an "H5" prefix.
 */
public class H5Log {

    private static final String PREFIX = "H5-";

    private H5Log() {
    }

    public static void d(String tag, String msg) {
        LoggerFactory.getTraceLogger().debug(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        LoggerFactory.getTraceLogger().error(PREFIX + tag, msg);
    }

    public static void e(String tag, Throwable e) {
        LoggerFactory.getTraceLogger().error(PREFIX + tag, e);
    }
}
