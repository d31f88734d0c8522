/*
 * Listens for language change broadcasts, after LanguageChangeReceiver registers it. With a
 * network available it uploads the new locale on a SettingSyncTask thread. Without one it sets
 * localeSynced to false, so the network and foreground receivers upload it later.
 */
package com.alipay.android.phone.businesscommon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.businesscommon.utils.LanguageSettingUtils;
import com.alipay.mobile.common.transport.utils.NetworkUtils;

public class SettingReceiver extends BroadcastReceiver {
    public SettingReceiver() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.alipay.mobile.language.CHANGE")) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                new Thread(new SettingSyncTask(this)).start();
            } else {
                LanguageSettingUtils.localeSynced = false;
            }
        }
    }
}
