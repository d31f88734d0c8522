package com.alipay.mobile.nebulaappproxy.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the Nebula sync data (NEBULA-G / NEBULA-U): each entry names an H5 app whose package
 * changed, and is kept under its appId in "h5_app_sync" for the app center's next update. Data
 * that arrives while no user is signed in waits in listSync until
 * H5AppSyncDataHandler.handleNotLoginSyncData replays it.
 */
public class H5SyncUtil {
    private static final String TAG = "H5SyncUtil";

    public static final List<String> listSync = new ArrayList<String>();

    public static void doSync(String data) {
        AuthService authService = H5Utils.findServiceByInterface(AuthService.class.getName());
        if (authService == null || !authService.isLogin()) {
            synchronized (listSync) {
                listSync.add(data);
            }
            H5Log.d(TAG, "not login, sync data kept for later");
            return;
        }
        execute(data);
    }

    public static void execute(String data) {
        JSONArray entries = null;
        JSONObject json = H5Utils.parseObject(data);
        if (json != null) {
            entries = H5Utils.getJSONArray(json, "data", null);
            if (entries == null) {
                entries = new JSONArray();
                entries.add(json);
            }
        }
        if (entries == null) {
            H5Log.e(TAG, "sync data is not json: " + data);
            return;
        }
        SharedPreferences.Editor editor = H5Utils.getContext().getSharedPreferences("h5_app_sync", Context.MODE_PRIVATE).edit();
        for (int i = 0; i < entries.size(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            String appId = entry == null ? null : H5Utils.getString(entry, "appId");
            if (appId != null && appId.length() > 0) {
                editor.putString(appId, H5Utils.toJSONString(entry));
                H5Log.d(TAG, "sync app " + appId);
            }
        }
        editor.apply();
    }
}
