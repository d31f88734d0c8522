/*
 * Decides whether to warn the user about low storage. It reads the last warning time from the
 * "check_clean_sp" preferences. If enough time has passed, free space is below the limit, the user
 * is logged in and a live top activity exists, it posts StorageLowDialogTask to the main looper
 * and saves the current time as the new lastTime. The time is saved only when the dialog is
 * posted, so a skipped check keeps the old value and the next run checks again.
 */
package com.alipay.android.phone.businesscommon.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.cleancache.CacheCleanerUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ext.security.AuthService;

final class StorageCleanCheckTask implements Runnable {
    final Context context;
    final CleanVavle cleaner;

    StorageCleanCheckTask(CleanVavle cleanVavle, Context appContext) {
        this.cleaner = cleanVavle;
        this.context = appContext;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void run() {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("check_clean_sp", 0);
        long currentTimeMillis = System.currentTimeMillis();
        CleanVavle cleanVavle = this.cleaner;
        SharedPreferences prefs = sharedPreferences;
        // The cleaner's lastTime is overwritten from preferences on each run. A missing key reads
        // as 0, so the first run always passes the time check.
        cleanVavle.lastTime = sharedPreferences.getLong("lastTime", 0);
        LoggerFactory.getTraceLogger().info("CleanVavle", "nowTime = " + currentTimeMillis + " lastTime = " + this.cleaner.lastTime);
        // at most once every five hours
        if (currentTimeMillis - this.cleaner.lastTime > 18000000) {
            long availableSize = CacheCleanerUtil.getAvailableSize();
            LoggerFactory.getTraceLogger().info("CleanVavle", "availableSize = " + availableSize);
            // less than 300 MB free
            if (availableSize < 314572800) {
                MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
                if (microApplicationContext != null) {
                    AuthService authService = (AuthService) microApplicationContext.findServiceByInterface(AuthService.class.getName());
                    if (authService != null && authService.isLogin()) {
                        LoggerFactory.getTraceLogger().info("CleanVavle", "authService.isLogin() = " + authService.isLogin());
                        Activity activity = (Activity) microApplicationContext.getTopActivity().get();
                        // isDestroyed() exists only from API 17, so older devices rely on the null
                        // and isFinishing checks alone. A finishing activity returns without
                        // saving the time.
                        if (activity != null && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed())) {
                            if (activity.isFinishing()) {
                                return;
                            }
                            new Handler(Looper.getMainLooper()).post(new StorageLowDialogTask(this, activity, microApplicationContext));
                            // The time is committed right after posting, not after the dialog
                            // shows. If the posted task later skips show(), this run still counts
                            // toward the five-hour wait.
                            prefs.edit().putLong("lastTime", currentTimeMillis).commit();
                        }
                    }
                }
            }
        }
    }
}
