package com.alipay.android.app.util;

import android.util.Log;

/**
 * Cash-desk log: every record goes to the Android log under its tag, the level given by the caller.
 */
public class LogUtils {

    private static int priority(int level) {
        if (level >= Log.VERBOSE && level <= Log.ASSERT)
            return level;
        return Log.INFO;
    }

    public static void record(int level, String tag, String method, String msg) {
        Log.println(priority(level), tag, method + " " + msg);
    }

    public static void record(int level, String tag, String msg) {
        Log.println(priority(level), tag, String.valueOf(msg));
    }

    public static void a(int level, String tag, String msg) {
        Log.println(priority(level), tag, String.valueOf(msg));
    }

    public static void a(int level, String tag, String method, String msg) {
        record(level, tag, method, msg);
    }

    public static void print(int level, String tag, String msg) {
        a(level, tag, msg);
    }

    public static void a(Throwable t) {
        printExceptionStackTrace(t);
    }

    public static void printException(Throwable t) {
        printExceptionStackTrace(t);
    }

    public static void printExceptionStackTrace(Throwable t) {
        Log.w("msp", Log.getStackTraceString(t));
    }
}
