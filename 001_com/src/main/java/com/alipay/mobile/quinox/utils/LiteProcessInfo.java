package com.alipay.mobile.quinox.utils;

import android.content.Context;

/**
 * The lite processes (package:lite1 ...) and the bundles loaded in them.
 */
public class LiteProcessInfo {

    /** Bundles whose resources a lite process loads besides the host. */
    public static String[] liteBundles = new String[0];

    private static LiteProcessInfo sInstance;
    private final boolean mLite;

    private LiteProcessInfo(Context context) {
        ProcessInfo info = new ProcessInfo(context, currentProcessName());
        mLite = info.isLiteProcess();
    }

    private static String currentProcessName() {
        try {
            return (String) ReflectUtil.invokeMethod(ReflectUtil.invokeMethod("android.app.ActivityThread", "currentActivityThread"),
                    "getProcessName");
        } catch (Throwable t) {
            return null;
        }
    }

    public static synchronized LiteProcessInfo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LiteProcessInfo(context);
        }
        return sInstance;
    }

    public boolean isCurrentProcessALiteProcess() {
        return mLite;
    }
}
