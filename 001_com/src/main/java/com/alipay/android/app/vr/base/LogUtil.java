package com.alipay.android.app.vr.base;

import com.alipay.android.app.util.LogUtils;

/**
 * The VR screens' log.
 */
public class LogUtil {
    public static void log() {
        LogUtils.record(1, "vr", "LogUtil.log", "");
    }

    public static void warn() {
        LogUtils.record(2, "vr", "LogUtil.warn", "");
    }

    public static void printException(Throwable t) {
        LogUtils.printExceptionStackTrace(t);
    }

    public static void printExceptionStackTrace(Throwable t) {
        LogUtils.printExceptionStackTrace(t);
    }
}
