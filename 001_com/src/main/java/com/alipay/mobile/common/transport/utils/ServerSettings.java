package com.alipay.mobile.common.transport.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Addresses of the servers the app talks to, by setting name ("mobilegw.url", "config.url",
 * "longlink.url"): a system property of that name wins, else the manifest meta-data of that name.
 */
public class ServerSettings {

    public static final String GATEWAY_URL = "mobilegw.url";
    public static final String CONFIG_URL = "config.url";
    public static final String LONGLINK_URL = "longlink.url";

    public static String get(Context context, String name) {
        String value = System.getProperty(name);
        if (value != null && value.length() > 0) {
            return value;
        }
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(name);
        } catch (Exception e) {
            return null;
        }
    }
}
