/*
 * Keeps a private preferences file for each process through a singleton. The file name is the base
 * name plus the current process alias, so each process reads and writes its own copy.
 */
package com.alipay.mobile.logmonitor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * shared preferences
 *
 */
public class MonitorSPPrivate {
    private SharedPreferences prefs;
    private static MonitorSPPrivate instance;
    private Context context;
    /**
     * different process have different preference
     */
    private String prefsName = "MonitorPrivate_";

    public static MonitorSPPrivate getInstance() {
        if (instance == null) {
            throw new IllegalStateException("need createInstance befor use");
        }
        // prefs is set only here, so getInstance must be called before any accessor.
        instance.prefs = instance.context.getSharedPreferences(instance.prefsName, Context.MODE_PRIVATE);

        return instance;
    }

    public static MonitorSPPrivate createInstance(Context context) {
        synchronized (MonitorSPPrivate.class) {
            if (instance == null) {
                instance = new MonitorSPPrivate(context);
            }
            return instance;
        }
    }

    private MonitorSPPrivate(Context context) {
        this.context = context;

        // The alias is read once, at creation; for an alias A the file is named MonitorPrivate_A.
        prefsName = prefsName + LoggerFactory.getProcessInfo().getProcessAlias();
    }

    /**
     * Writes 0 rather than removing the key, so a reset key reads 0 from getInt while a key never
     * written reads 1.
     */
    public final void resetInt(String key) {
        prefs.edit().putInt(key, 0).commit();//int的初始值是1
    }

    public final void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public final int getInt(String key) {
        return prefs.getInt(key, 1);
    }

    public final long getLong(String key) {
        return prefs.getLong(key, 0);
    }
}
