/*
 * Receives the "brought to foreground" broadcast and starts a background thread to upload the
 * current locale. This happens only when network-state access is permitted, an active network is
 * available and LanguageSettingUtils.localeSynced is still false. BackgroundSyncTask does the
 * upload and sets localeSynced to true when it succeeds or userId is null, so later foreground
 * events skip the work.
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

public class BackgroundReceiver extends BroadcastReceiver {
    public static final String TAG = BackgroundReceiver.class.getSimpleName();

    public BackgroundReceiver() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND")) {
            LoggerFactory.getTraceLogger().debug("LanguageSetting", "接收切前台广播");
            // -1 is PermissionChecker.PERMISSION_DENIED. Returning here avoids asking
            // ConnectivityManager for the active network without that permission.
            if (PermissionChecker.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE") == -1) {
                LoggerFactory.getTraceLogger().error(TAG, "ACCESS_NETWORK_STATE PERMISSION_DENIED");
                return;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network, an unavailable one, or an already synced locale means no thread
            // is started.
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && !LanguageSettingUtils.localeSynced) {
                new Thread(new BackgroundSyncTask(this)).start();
            }
        }
    }
}
