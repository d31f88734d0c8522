package com.alipay.mobile.framework.service.common.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.alibaba.fastjson.TypeReference;
import com.alipay.mobile.framework.service.common.SecurityCacheService;
import com.google.gson.Gson;

/**
 * The SecurityCacheService: each value as JSON in SharedPreferences "security_cache", under its
 * owner and key.
 */
public class SecurityCacheServiceImpl extends SecurityCacheService {

    private final Gson gson = new Gson();
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle params) {
        prefs = getMicroApplicationContext().getApplicationContext().getSharedPreferences("security_cache", Context.MODE_PRIVATE);
    }

    @Override
    protected void onDestroy(Bundle params) {
    }

    private static String name(String owner, String key) {
        return owner + "/" + key;
    }

    @Override
    public <T> T get(String owner, String key, TypeReference<T> type) {
        String json = prefs.getString(name(owner, key), null);
        return json == null ? null : gson.<T>fromJson(json, type.getType());
    }

    @Override
    public void set(String owner, String key, Object value) {
        if (value == null) {
            prefs.edit().remove(name(owner, key)).apply();
        } else {
            prefs.edit().putString(name(owner, key), gson.toJson(value)).apply();
        }
    }
}
