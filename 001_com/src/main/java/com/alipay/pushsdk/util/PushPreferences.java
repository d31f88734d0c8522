/*
 * Keeps string and long values in the "push_pref" SharedPreferences file through a single
 * process-wide instance. Reads and writes are serialized on one lock object. Any exception is
 * logged and turned into a default: null for strings, 0 for longs, false for writes. Writes use
 * commit, which is synchronous, so each put blocks until the file is written.
 */
package com.alipay.pushsdk.util;

import android.content.Context;

import com.alipay.pushsdk.util.log.LogUtil;

/**
 * The business layer encapsulates the storage object of the store preference.
 *
 * Push 配置文件
 *
 */

public class PushPreferences {
    private static PushPreferences instance = null;

    private String prefName = "push_pref";

    private Object lock = new Object();

    private Context context = null;

    private PushPreferences(Context context) {
        this.context = context;
    }

    public static PushPreferences getInstance(Context context) {
        // The whole null check runs under the class lock, so concurrent first calls create only
        // one instance, and the application context is stored in place of the caller's.
        synchronized (PushPreferences.class) {
            if (instance == null) {
                instance = new PushPreferences(context.getApplicationContext());
            }
            return instance;
        }
    }

    public final String getString3(String key) {
        try {
            synchronized (lock) {
                // A missing key yields null.
                return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, null);
            }
        } catch (Exception e) {
            LogUtil.printErr(e);
        }
        return null;
    }

    public final boolean putString3(String key, String value) {
        try {
            synchronized (lock) {
                context.getSharedPreferences(prefName,Context.MODE_PRIVATE).edit().putString(key, value).commit();
                return true;
            }
        } catch (Exception e) {
            LogUtil.printErr(e);
        }
        return false;
    }

    public final long getLong3(String key) {
        try {
            synchronized (lock) {
                // A missing key reads as 0, so a stored 0 and an absent value cannot be told
                // apart.
                return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getLong(key, 0);
            }
        } catch (Exception e) {
            LogUtil.printErr(e);
        }
        return 0;
    }

    public final boolean putLong3(String key, long value) {
        try {
            synchronized (lock) {
                context.getSharedPreferences(prefName,Context.MODE_PRIVATE).edit().putLong(key, value).commit();
                return true;
            }
        } catch (Exception e) {
            LogUtil.printErr(e);
        }
        return false;
    }
    

    public final long getLongValue(String key) {
        try {
            synchronized (lock) {
                // Reads the same file with the same default of 0 as getLong3.
                return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getLong(key, 0);
            }
        } catch (Exception e) {
            LogUtil.printErr(e);
        }
        return 0;
    }
}
