package com.alipay.mobile.common.transport.config;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Current values of the transport switches: the defaults, overridden by a JSON object
 * {configName: value} handed to updateConfig (kept on the device when asked to).
 */
public class TransportConfigureManager {

    private static final String PREFS = "transport_config";
    private static TransportConfigureManager sInstance;
    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<String, String>();

    public static synchronized TransportConfigureManager getInstance() {
        if (sInstance == null) {
            sInstance = new TransportConfigureManager();
        }
        return sInstance;
    }

    public void updateConfig(Context context, String configJson, boolean save) {
        if (TextUtils.isEmpty(configJson)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(configJson);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, json.getString(key));
            }
            if (save && context != null) {
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("config", configJson).apply();
            }
        } catch (Exception e) {
            // A value that is not a JSON object leaves the switches as they are.
        }
    }

    public String getStringValue(TransportConfigureItem item) {
        String value = values.get(item.getConfigName());
        return value != null ? value : item.getDefaultValue();
    }

    public Long getLongValue(TransportConfigureItem item) {
        try {
            return Long.valueOf(getStringValue(item));
        } catch (NumberFormatException e) {
            return Long.valueOf(item.getDefaultValue());
        }
    }
}
