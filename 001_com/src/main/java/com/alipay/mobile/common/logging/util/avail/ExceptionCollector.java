package com.alipay.mobile.common.logging.util.avail;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

/**
 * Availability counts: how often each kind of failure (crash, ANR ...) happened today.
 */
public class ExceptionCollector {
    private static ExceptionCollector instance;
    private final SharedPreferences preferences;

    private ExceptionCollector(Context context) {
        preferences = context.getSharedPreferences("ExceptionCollector", Context.MODE_PRIVATE);
    }

    public static synchronized ExceptionCollector getInstance(Context context) {
        if (instance == null) {
            instance = new ExceptionCollector(context);
        }
        return instance;
    }

    public synchronized void recordException(String type) {
        long today = System.currentTimeMillis() / TimeUnit.DAYS.toMillis(1);
        SharedPreferences.Editor editor = preferences.edit();
        if (preferences.getLong("day", -1) != today) {
            editor.clear();
            editor.putLong("day", today);
        }
        editor.putInt(type, (preferences.getLong("day", -1) == today ? preferences.getInt(type, 0) : 0) + 1);
        editor.commit();
    }
}
