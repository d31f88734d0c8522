package com.alipay.mobile.framework.service.common.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.mobile.framework.service.common.SecurityDiskCacheService;

/**
 * The SecurityDiskCacheService over SharedPreferences "security_disk_cache": per key the owner,
 * the expiry time and the data.
 */
public class SecurityDiskCacheServiceImpl extends SecurityDiskCacheService {

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle params) {
        prefs = getMicroApplicationContext().getApplicationContext().getSharedPreferences("security_disk_cache", Context.MODE_PRIVATE);
    }

    @Override
    protected void onDestroy(Bundle params) {
    }

    @Override
    public void open() {
    }

    @Override
    public void close() {
    }

    @Override
    public byte[] get(String owner, String key) {
        String data = prefs.getString(key + ".data", null);
        if (data == null || !TextUtils.equals(owner, prefs.getString(key + ".owner", null))) {
            return null;
        }
        if (System.currentTimeMillis() > prefs.getLong(key + ".expire", Long.MAX_VALUE)) {
            remove(key);
            return null;
        }
        return Base64.decode(data, Base64.NO_WRAP);
    }

    @Override
    public void put(String owner, String group, String key, byte[] data, long createTime, long period, String contentType) {
        prefs.edit().putString(key + ".owner", owner).putLong(key + ".expire", createTime + period * 1000L)
                .putString(key + ".data", Base64.encodeToString(data, Base64.NO_WRAP)).apply();
    }

    @Override
    public void remove(String key) {
        prefs.edit().remove(key + ".owner").remove(key + ".expire").remove(key + ".data").apply();
    }
}
