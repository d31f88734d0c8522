/*
 * Runs the application's internalPrepare on a dedicated HandlerThread and then shuts that thread
 * down. The safeguard's pending flag is cleared whatever internalPrepare does.
 */
package com.alipay.mobile.quinox;

import android.os.Build;
import android.os.HandlerThread;

import com.alipay.mobile.quinox.startup.StartupSafeguard;
import com.alipay.mobile.quinox.utils.TraceLogger;

class LauncherApplication$4 implements Runnable {
    final /* synthetic */ LauncherApplication this$0;
    final /* synthetic */ HandlerThread val$handlerThread;
    final /* synthetic */ boolean val$preInstall;

    LauncherApplication$4(LauncherApplication application, boolean preInstall, HandlerThread handlerThread) {
        this.this$0 = application;
        this.val$preInstall = preInstall;
        this.val$handlerThread = handlerThread;
    }

    public void run() {
        try {
            this.this$0.internalPrepare(this.val$preInstall);
        } finally {
            // Cleared in finally so the flag never stays pending; if internalPrepare throws, the
            // exception still propagates and skips the thread shutdown below.
            StartupSafeguard.getInstance().setInternalPreparePending(false);
        }

        try {
            // quitSafely exists from API 18 and lets messages already due run first, while quit
            // drops all pending ones.
            if (Build.VERSION.SDK_INT >= 18) {
                this.val$handlerThread.quitSafely();
            } else {
                this.val$handlerThread.quit();
            }
        } catch (Throwable e) {
            TraceLogger.w("LauncherApplication", e);
        }

    }
}
