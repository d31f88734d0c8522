package com.alipay.android.phone.mobilesdk.storage.sp;

import android.content.SharedPreferences;

/**
 * A named preferences file whose changes are gathered and written by commit().
 */
public class APSharedPreferences {

    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    APSharedPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public synchronized APSharedPreferences putString(String key, String value) {
        edit().putString(key, value);
        return this;
    }

    public synchronized APSharedPreferences putInt(String key, int value) {
        edit().putInt(key, value);
        return this;
    }

    public synchronized boolean commit() {
        if (editor == null) {
            return true;
        }
        boolean ok = editor.commit();
        editor = null;
        return ok;
    }

    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }
}
