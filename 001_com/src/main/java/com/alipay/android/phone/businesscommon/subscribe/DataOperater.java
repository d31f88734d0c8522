/*
 * Keeps one shared instance that holds the last saved config map and the handle to the private
 * "subscribe" preferences file, and writes a map of string entries into that file. Other classes
 * reuse this instance and reassign its preferences field before each read or write, so the field
 * always points at whatever handle was set last.
 */
package com.alipay.android.phone.businesscommon.subscribe;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.HashMap;

public class DataOperater {
    public HashMap<String, String> config;
    public long timestamp;
    SharedPreferences preferences;

    private static DataOperater instance = null;

    /**
     * Created lazily on the first call; every later call returns the same object.
     */
    public static DataOperater getInstance() {
        if (instance == null) {
            instance = new DataOperater();
        }

        return instance;
    }

    private DataOperater() {
    }

    public void saveData(Context context, HashMap<String, String> map) {
        config = map;
        // The handle is replaced on each save, overwriting the one another caller stored.
        preferences = context.getSharedPreferences("subscribe", Context.MODE_PRIVATE);
        if (preferences == null) {
            return;
        }
        Editor editor = preferences.edit();

        // Each map key becomes its own preference key. An empty map commits no changes.
        for (String key : map.keySet()) {
            String config = map.get(key);
            editor.putString(key, config);
            LoggerFactory.getTraceLogger().info("SubScribe", "save " + key + " : " + config);
        }
        // commit writes synchronously, so the entries are stored before saveData returns.
        editor.commit();
    }
}
