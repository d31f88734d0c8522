package com.alipay.mobile.quinox.utils;

import android.util.Log;

/**
 * Logcat helper of the host; its own lines, beside the trace log of TraceLogger.
 */
public class LogUtil {

    private static boolean sDebug = false;

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void v(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }
    public static void v(String tag, String msg, Throwable tr) { Log.v(tag, String.valueOf(msg), tr); }
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void d(String tag, String msg, Throwable tr) { Log.d(tag, String.valueOf(msg), tr); }
    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void i(String tag, String msg, Throwable tr) { Log.i(tag, String.valueOf(msg), tr); }
    public static void w(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void w(String tag, Throwable tr) { Log.w(tag, tr); }
    public static void w(String tag, String msg, Throwable tr) { Log.w(tag, String.valueOf(msg), tr); }
    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void e(String tag, Throwable tr) { Log.e(tag, "", tr); }
    public static void e(String tag, String msg, Throwable tr) { Log.e(tag, String.valueOf(msg), tr); }
}
