package com.alipay.android.phone.mobilesdk.storage.sp;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One APSharedPreferences per group name (the preferences file name).
 */
public class SharedPreferencesManager {

    private static final Map<String, APSharedPreferences> INSTANCES = new HashMap<String, APSharedPreferences>();

    private SharedPreferencesManager() {
    }

    public static synchronized APSharedPreferences getInstance(Context context, String group) {
        APSharedPreferences preferences = INSTANCES.get(group);
        if (preferences == null) {
            preferences = new APSharedPreferences(context.getSharedPreferences(group, Context.MODE_PRIVATE));
            INSTANCES.put(group, preferences);
        }
        return preferences;
    }
}
