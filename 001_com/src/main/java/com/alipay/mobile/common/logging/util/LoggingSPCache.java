package com.alipay.mobile.common.logging.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Values the logging keeps across starts (the "LoggingSPCache" preferences).
 */
public class LoggingSPCache {

    private static LoggingSPCache sInstance;

    private final SharedPreferences prefs;

    private LoggingSPCache(Context context) {
        prefs = context == null ? null : context.getSharedPreferences("LoggingSPCache", Context.MODE_PRIVATE);
    }

    public static synchronized LoggingSPCache getInstance() {
        if (sInstance == null) {
            sInstance = new LoggingSPCache(LoggerFactory.getLogContext().getApplicationContext());
        }
        return sInstance;
    }

    public String getString(String key, String defValue) {
        return prefs == null ? defValue : prefs.getString(key, defValue);
    }

    /** Stores at once (commit), so the value holds even if the process ends next. */
    public void putStringCommit(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).commit();
        }
    }
}
