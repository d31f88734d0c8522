/*
 * Receives connectivity change broadcasts and starts a locale upload thread when a network is
 * available while LanguageSettingUtils.localeSynced is false. It stops early when the
 * network-state permission is denied or there is no ConnectivityManager. It starts
 * NetworkChangeSyncTask only when ActivityHelper.isBrought2Foreground() returns false; otherwise
 * it just logs. Anything thrown during these checks is caught and logged instead of leaving
 * onReceive.
 */
package com.alipay.android.phone.businesscommon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.PermissionChecker;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.businesscommon.utils.LanguageSettingUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.app.ui.ActivityHelper;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = NetworkChangeReceiver.class.getSimpleName();

    public NetworkChangeReceiver() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                LoggerFactory.getTraceLogger().debug("LanguageSetting", "接收网络变化广播");
                // -1 is PermissionChecker.PERMISSION_DENIED. Returning here avoids querying the
                // active network without that permission.
                if (PermissionChecker.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE") == -1) {
                    LoggerFactory.getTraceLogger().error(TAG, "ACCESS_NETWORK_STATE PERMISSION_DENIED");
                    return;
                }
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                if (connectivityManager == null) {
                    return;
                }
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // Example: if a failed upload left localeSynced false, a reconnect passes this
                // check. Once a sync task sets it to true, later connectivity changes do nothing.
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && !LanguageSettingUtils.localeSynced) {
                    if (!ActivityHelper.isBrought2Foreground()) {
                        new Thread(new NetworkChangeSyncTask(this)).start();
                    } else {
                        LoggerFactory.getTraceLogger().debug("LanguageSetting", "在后台");
                    }
                }
            }
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error(TAG, th);
        }
    }
}
