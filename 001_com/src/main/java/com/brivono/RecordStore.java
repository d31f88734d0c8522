package com.brivono;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The kept task records, by key, in the app's preferences.
 */
final class RecordStore {

    private final SharedPreferences prefs;

    RecordStore(Context context) {
        prefs = context.getSharedPreferences("brivono_records", Context.MODE_PRIVATE);
    }

    void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
