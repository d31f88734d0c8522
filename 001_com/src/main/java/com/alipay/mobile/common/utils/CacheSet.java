package com.alipay.mobile.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept on the device across starts (the "CacheSet" preferences).
 */
public class CacheSet {

    private static CacheSet sInstance;

    private final SharedPreferences prefs;

    private CacheSet(Context context) {
        prefs = context.getSharedPreferences("CacheSet", Context.MODE_PRIVATE);
    }

    public static synchronized CacheSet getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CacheSet(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
