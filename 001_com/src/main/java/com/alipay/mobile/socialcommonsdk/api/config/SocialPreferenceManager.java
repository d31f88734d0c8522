package com.alipay.mobile.socialcommonsdk.api.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.framework.AlipayApplication;

/**
 * The social SharedPreferences. Group 0 is the default file, group 1 a second file for flags kept
 * apart from it.
 */
public class SocialPreferenceManager {

    private static SharedPreferences get(int group) {
        return AlipayApplication.getInstance().getApplicationContext()
                .getSharedPreferences("social_preference_" + group, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(0, key, defValue);
    }

    public static boolean getBoolean(int group, String key, boolean defValue) {
        return get(group).getBoolean(key, defValue);
    }

    public static void putBoolean(int group, String key, boolean value) {
        get(group).edit().putBoolean(key, value).apply();
    }
}
