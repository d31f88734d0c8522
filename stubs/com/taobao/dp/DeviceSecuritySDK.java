/*
 * Stands in for the device-fingerprint SDK (umid). No fingerprint service here: init answers 200 and the token is
 * one random id a process.
 */
package com.taobao.dp;

import android.content.Context;

import java.util.UUID;

public class DeviceSecuritySDK {
    private static DeviceSecuritySDK instance;
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static synchronized DeviceSecuritySDK getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceSecuritySDK();
        }
        return instance;
    }

    public int initSync(String appKey, int env, Object callback) {
        return 200;
    }

    public String getSecurityToken() {
        return token;
    }
}
