package com.alipay.birdnest.util;

import android.util.Log;

/**
 * The template engine's log.
 */
public class FBLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, Log.getStackTraceString(t));
    }
}
