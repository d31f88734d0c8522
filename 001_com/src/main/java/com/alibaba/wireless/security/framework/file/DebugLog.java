package com.alibaba.wireless.security.framework.file;

import android.util.Log;

/**
 * The plug-in loader's log, under the tag "SGPlugin".
 */
public class DebugLog {
    private static final String TAG = "SGPlugin";

    public static void log(String msg, Throwable e) {
        Log.w(TAG, msg, e);
    }

    public static void logError(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }
}
