/*
 * Static helpers over a SharedPreferences file whose name ends in the current process alias, so
 * each process reads and writes its own store. With a null context each method returns its default
 * (0 or false). Writes use commit, which saves synchronously and returns whether the write reached
 * disk.
 */
package com.alipay.mobile.healthcommon.stepcounter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class APProcessPrivateSP {
    public static long getLong4(Context context, String key) {
        if (context == null) {
            return 0;
        }
        return getPrefs(context).getLong(key, 0);
    }

    public static boolean clearAll(Context context) {
        if (context == null) {
            return false;
        }
        Editor edit = getPrefs(context).edit();
        edit.clear();
        // Removes every key in this process's file, not only the keys written through this class.
        return edit.commit();
    }

    public static boolean putLong(Context context, String key, long value) {
        if (context == null) {
            return false;
        }
        Editor ed = getPrefs(context).edit();
        ed.putLong(key, value);
        return ed.commit();
    }

    public static boolean putBoolean(Context context, String key, boolean bool) {
        if (context == null) {
            return false;
        }
        Editor ed = getPrefs(context).edit();
        ed.putBoolean(key, bool);
        return ed.commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        // The alias suffix gives each process a separate file. Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences("PedoMeter_ProcessPrivate_" + LoggerFactory.getProcessInfo().getProcessAlias(), 0);
    }

    public static boolean getBoolean3(Context context, String key) {
        if (context == null) {
            return false;
        }
        // A key that was never written reads as false; getLong4 likewise reads 0.
        return getPrefs(context).getBoolean(key, false);
    }
}
