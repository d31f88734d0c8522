/*
 * Handles the security login broadcast. On the first login it sees, it registers a SettingReceiver
 * for language change broadcasts and keeps it in mReceiver so later logins don't register it
 * again. If the login was not made with a password and LocaleHelper's upload flag is still set, it
 * reads the "change" int from the "locale" preferences. When that value is 1, it starts
 * LanguageChangeSyncTask on a new thread. That task resets the flag through this object's
 * sharedPreferences field, so the field is assigned before the thread starts.
 */
package com.alipay.android.phone.businesscommon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.locale.LocaleHelper;

public class LanguageChangeReceiver extends BroadcastReceiver {
    public static final String IS_WITH_PWD = "com.alipay.security.withPwd";
    public static final String SECURITY_LOGIN = "com.alipay.security.login";
    private SettingReceiver mReceiver;
    SharedPreferences sharedPreferences;

    public LanguageChangeReceiver() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(SECURITY_LOGIN)) {
            LoggerFactory.getTraceLogger().debug("LanguageSetting", "SECURITY_LOGIN");
            if (this.mReceiver == null) {
                this.mReceiver = new SettingReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.alipay.mobile.language.CHANGE");
                context.registerReceiver(this.mReceiver, intentFilter);
                LoggerFactory.getTraceLogger().debug("LanguageSetting", "SettingReceiver注册");
            }
            // getExtras() has to return a bundle here. A missing IS_WITH_PWD key reads as false,
            // which takes this branch.
            if (!intent.getExtras().getBoolean(IS_WITH_PWD) && LocaleHelper.getInstance().getUploadLocaleFlag()) {
                LoggerFactory.getTraceLogger().debug("LanguageSetting", "!isWithPwd");
                try {
                    this.sharedPreferences = context.getSharedPreferences("locale", 0);
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().debug("LanguageSetting", "sharedPreferences == null");
                }
                // A missing "change" key reads as 0, so no upload is started.
                int i = this.sharedPreferences.getInt("change", 0);
                LoggerFactory.getTraceLogger().debug("LanguageSetting", "changeFlag=" + i);
                if (i == 1) {
                    new Thread(new LanguageChangeSyncTask(this)).start();
                }
            }
        }
    }
}
