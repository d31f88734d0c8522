/*
 * Handles one broadcast intent off the main thread, choosing by its action whether to refresh or
 * clear the security cache, reload config values, or rewrite only the "f" entry. The receiver
 * creates one task per broadcast and starts it at once. All real cache work is delegated to
 * StandaloneBroadcastReceiver's static helpers, so the task holds no state beyond its intent.
 */
package com.alipay.android.phone.wallet.inwallet;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.wallet.SecurityCache;
import com.alipay.android.phone.wallet.standalone.support.StandAloneLogger;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.onsitepaystatic.ConfigUtilBiz;
import com.alipay.mobile.security.otp.OtpManager;

final class ReceiveTask extends AsyncTask<Object, Object, Object> {
    final Intent intent;
    final StandaloneBroadcastReceiver receiver;

    ReceiveTask(StandaloneBroadcastReceiver receiver, Intent intent) {
        super();
        this.receiver = receiver;
        this.intent = intent;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * Compares the action against five fixed strings in turn; a null action or one matching none
     * of them has no effect, and the result is always null.
     */
    protected final Object doInBackground(Object[] params) {
        StandAloneLogger.getInstance();
        StandAloneLogger.logDebug("StandAlone_BR", "onReceive " + this.intent.getExtras());
        String action = this.intent.getAction();
        if("seed_init_complete".equals(action)) {
            // The extra is read under this exact key; if it is missing, the default false leads to
            // a cleanup rather than a refresh.
            boolean seedInitComplete = this.intent.getBooleanExtra("seed_init_complete_falg", false);
            StandAloneLogger.getInstance();
            StandAloneLogger.logDebug("StandAlone_BR", "SEED_INIT_COMPLETE result = " + seedInitComplete);
            if(seedInitComplete) {
                StandaloneBroadcastReceiver.refreshSecurityCache();
            }
            else {
                StandaloneBroadcastReceiver.cleanupSecurityCache();
            }
        }
        else if("com.alipay.security.login".equals(action)) {
            OtpManager otpManager = (OtpManager)LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(OtpManager.class.getName());
            // A missing OtpManager service and an empty OTP number both count as a failed login,
            // so the cache is cleared instead of refreshed.
            if(otpManager == null || TextUtils.isEmpty(otpManager.getOtpNum())) {
                StandAloneLogger.getInstance();
                StandAloneLogger.logDebug("StandAlone_BR", "SECURITY_LOGIN with getOtpNum failed");
                StandaloneBroadcastReceiver.cleanupSecurityCache();
            }
            else {
                StandAloneLogger.getInstance();
                StandAloneLogger.logDebug("StandAlone_BR", "SECURITY_LOGIN with getOtpNum success");
                StandaloneBroadcastReceiver.refreshSecurityCache();
            }
        }
        else if("com.alipay.security.logout".equals(action)) {
            StandAloneLogger.getInstance();
            StandAloneLogger.logDebug("StandAlone_BR", "SECURITY_LOGOUT");
            StandaloneBroadcastReceiver.cleanupSecurityCache();
        }
        else if("com.alipay.mobile.client.CONFIG_CHANGE".equals(action)) {
            // Only the config-derived entries are rewritten; user and switch entries keep their
            // values.
            StandaloneBroadcastReceiver.refreshConfigCache();
        }
        else if("com.alipay.android.OSP_SWITCH_UPDATE".equals(action)) {
            SecurityCache cache = new SecurityCache(LauncherApplicationAgent.getInstance().getApplicationContext());
            // Unlike a full refresh, this writes only the switch flag: "Y" when the onsite-pay
            // switch is on, "N" otherwise.
            cache.put("f", !ConfigUtilBiz.getOnsitepaySwitch() ? "N" : "Y");
        }

        return null;
    }
}
