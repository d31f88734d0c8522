/*
 * Wraps the multi-process preferences file named MonitorCache behind a singleton, with typed
 * getters and setters that commit each write synchronously.
 */
package com.alipay.mobile.logmonitor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * shared preferences
 *
 */
public class MonitorSPCache {
    /**
     * Assigned only in getInstance, so an object returned by createInstance must be fetched again
     * through getInstance before its accessors are used.
     */
    public SharedPreferences prefs;
    private static MonitorSPCache instance;
    private Context context;

    public static MonitorSPCache getInstance() {
        if (instance == null) {
            throw new IllegalStateException("need createInstance befor use");
        }
        // Fetched again on each call, which with MODE_MULTI_PROCESS lets values written by other
        // processes be reloaded.
        instance.prefs = instance.context.getSharedPreferences("MonitorCache", Context.MODE_MULTI_PROCESS);
        return instance;
    }

    public static MonitorSPCache createInstance(Context context) {
        synchronized (MonitorSPCache.class) {
            if (instance == null) {
                instance = new MonitorSPCache(context);
            }
            return instance;
        }
    }

    private MonitorSPCache(Context context) {
        this.context = context;
    }

    public final String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public final void remove(String key) {
        prefs.edit().remove(key).commit();
    }

    public final void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public final void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    /**
     * An absent key reads as 0.
     */
    public final int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public final long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /**
     * Returns a raw editor; its changes persist only when the caller commits or applies them.
     */
    public final SharedPreferences.Editor edit() {
        return prefs.edit();
    }
}
