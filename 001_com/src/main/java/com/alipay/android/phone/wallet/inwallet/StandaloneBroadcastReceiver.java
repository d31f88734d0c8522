/*
 * Receives the app's broadcasts and keeps a SecurityCache of user, switch and config values up to
 * date. onReceive only hands the intent to a new ReceiveTask, which calls back into the three
 * static helpers here. refreshSecurityCache stores user fields and the switch flag and then calls
 * refreshConfigCache. cleanupSecurityCache removes each key in SecurityCache.CACHE_KEYS from the
 * data store, and refreshConfigCache copies three config values under sLock. Each helper builds
 * its own SecurityCache on the application context instead of sharing one instance.
 */
package com.alipay.android.phone.wallet.inwallet;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.wallet.SecurityCache;
import com.alipay.android.phone.wallet.standalone.support.StandAloneLogger;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;
import com.alipay.mobile.onsitepaystatic.ConfigUtilBiz;
import com.alipay.mobile.security.otp.OtpManager;

import java.lang.reflect.Method;

@SuppressLint(value = {"LongLogTag"})
public class StandaloneBroadcastReceiver extends BroadcastReceiver {
    // Guards refreshConfigCache only; the refresh and cleanup helpers take no lock, so tasks
    // running them can interleave.
    private static Object sLock = new Object();

    public StandaloneBroadcastReceiver() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public void onReceive(Context context, Intent intent) {
        // onReceive returns at once, and the cache work runs on the task's background thread.
        new ReceiveTask(this, intent).execute(new Object[0]);
    }

    static void refreshSecurityCache() {
        StandAloneLogger.getInstance();
        StandAloneLogger.logDebug("StandAlone_BR", "refreshSecurityCache 1");
        SecurityCache cache = new SecurityCache(LauncherApplicationAgent.getInstance().getApplicationContext());
        // If otpManager is null, getClass throws inside the try, so the failure is only logged and
        // the refresh still goes on with the user and config values.
        OtpManager otpManager = (OtpManager)LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(OtpManager.class.getName());
        try {
            // the OTP manager's stand-alone initialisation is only reachable through reflection
            Method initMethod = otpManager.getClass().getDeclaredMethod("iSA");
            initMethod.setAccessible(true);
            initMethod.invoke(otpManager);
        }
        catch(Exception e) {
            StandAloneLogger.getInstance();
            StandAloneLogger.logError("StandAlone_BR", "refreshSecurityCache failed, initStandAlone failed", e);
        }

        AuthService authService = (AuthService)AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(AuthService.class.getName());
        // With no AuthService or no UserInfo, the "e" and "g" entries keep whatever they held
        // before.
        if(authService != null) {
            UserInfo userInfo = authService.getUserInfo();
            if(userInfo != null) {
                cache.put("e", userInfo.getLogonId());
                cache.put("g", userInfo.getMemberGrade());
            }
        }
        String onsitepaySwitch = !ConfigUtilBiz.getOnsitepaySwitch() ? "N" : "Y";
        cache.put("f", onsitepaySwitch);
        // Config values are refreshed last, so a successful login or seed init also picks up the
        // current rollback, tips and screen-time settings.
        refreshConfigCache();
    }

    static void cleanupSecurityCache() {
        StandAloneLogger.getInstance();
        StandAloneLogger.logDebug("StandAlone_BR", "cleanupSecurityCache");
        SecurityCache cache = new SecurityCache(LauncherApplicationAgent.getInstance().getApplicationContext());
        // Each key is removed on its own, so a failure on one key is logged with that key and the
        // loop goes on; if the data store component is null, no key is removed.
        for(String key : SecurityCache.CACHE_KEYS) {
            IDynamicDataStoreComponent dataStore = cache.securityComp.getDynamicDataStoreComp();
            if(dataStore != null) {
                try {
                    dataStore.removeStringDDp(key);
                }
                catch(Exception e) {
                    StandAloneLogger.getInstance();
                    StandAloneLogger.logErrorMessage("StandAlone_sg", String.format("无线保镖删数据异常：%s [%s]", e.getMessage(), key));
                }
            }
        }
    }

    static void refreshConfigCache() {
        synchronized(sLock) {
            SecurityCache cache = new SecurityCache(LauncherApplicationAgent.getInstance().getApplicationContext());
            ConfigService configService = (ConfigService)LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(ConfigService.class.getName());
            String rollBack = configService.getConfig("OSP_SHORTCUT_ROLLBACK");
            // The rollback entry is written only when the value is exactly "Y"; any other value,
            // including null, leaves the cache entry as it was.
            if("Y".equals(rollBack)) {
                cache.put("h", rollBack);
            }

            String showTips = configService.getConfig("ONSITEPAY_SHOW_TIPS_SWITCH");
            // Empty or missing values are skipped rather than stored, so the cache keeps the last
            // non-empty tips and screen-keep settings.
            if(!TextUtils.isEmpty(((CharSequence)showTips))) {
                cache.put("j", showTips);
            }

            String screenOnDuration = configService.getConfig("ONSITEPAY_SCREEN_KEEP_TIME");
            if(!TextUtils.isEmpty(((CharSequence)screenOnDuration))) {
                cache.put("k", screenOnDuration);
            }

            StandAloneLogger.getInstance();
            StandAloneLogger.logDebug("StandAlone_BR", "refresh config cache rollBack:" + rollBack + ", showTips: " + showTips + ", screenOnDuration: " + screenOnDuration);
        }
    }
}
