/*
 * Uses the same singleton pattern as MonitorSPCache, backed by a multi-process preferences file
 * named MonitorMulti, with int and long writes committed synchronously and a long read.
 */
package com.alipay.mobile.logmonitor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * shared preferences
 *
 */
public class MonitorSPMulti {
    public SharedPreferences prefs;
    private static MonitorSPMulti instance;
    private Context context;

    public static MonitorSPMulti getInstance() {
        if (instance == null) {
            throw new IllegalStateException("need createInstance befor use");
        }
        // Reassigned on every call and only here, so accessors need a prior getInstance call; the
        // re-fetch also lets writes from other processes be reloaded.
        instance.prefs = instance.context.getSharedPreferences("MonitorMulti", Context.MODE_MULTI_PROCESS);
        return instance;
    }

    public static MonitorSPMulti createInstance(Context context) {
        synchronized (MonitorSPMulti.class) {
            if (instance == null) {
                instance = new MonitorSPMulti(context);
            }
            return instance;
        }
    }

    private MonitorSPMulti(Context context) {
        this.context = context;
    }

    public final void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public final void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public final long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }
}
