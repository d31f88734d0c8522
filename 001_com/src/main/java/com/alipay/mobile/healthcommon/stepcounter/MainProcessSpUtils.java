/*
 * Static helpers over the "NewPedoMeter" SharedPreferences file, opened in mode 4
 * (Context.MODE_MULTI_PROCESS) so that values written by another process are reloaded. With a null
 * context each method returns null or false. Writes use commit and return whether the value was
 * saved.
 */
package com.alipay.mobile.healthcommon.stepcounter;

import android.content.Context;
import android.content.SharedPreferences.Editor;

public class MainProcessSpUtils {
    public static String getString4(Context context, String key) {
        if (context == null) {
            return null;
        }
        // Returns null when the key is absent.
        return context.getSharedPreferences("NewPedoMeter", 4).getString(key, null);
    }

    public static boolean clearAll(Context context) {
        if (context == null) {
            return false;
        }
        Editor edit = context.getSharedPreferences("NewPedoMeter", 4).edit();
        edit.clear();
        // Clears every key in the shared file, including keys written by other processes.
        return edit.commit();
    }

    public static boolean putInt(Context context, String key, int value) {
        if (context == null) {
            return false;
        }
        Editor ed = context.getSharedPreferences("NewPedoMeter", 4).edit();
        ed.putInt(key, value);
        return ed.commit();
    }

    public static boolean putString(Context context, String key, String value) {
        if (context == null) {
            return false;
        }
        Editor ed = context.getSharedPreferences("NewPedoMeter", 4).edit();
        ed.putString(key, value);
        return ed.commit();
    }

    public static boolean putBoolean(Context context, String key, boolean bool) {
        if (context == null) {
            return false;
        }
        Editor ed = context.getSharedPreferences("NewPedoMeter", 4).edit();
        ed.putBoolean(key, bool);
        return ed.commit();
    }

    public static boolean getBoolean4(Context context, String key) {
        if (context == null) {
            return false;
        }
        // A key that was never written reads as false.
        return context.getSharedPreferences("NewPedoMeter", 4).getBoolean(key, false);
    }
}
