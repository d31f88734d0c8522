/*
 * Background task that installs the secondary dex files into the launcher's class loader, then
 * sets the base context's package info back to that same loader. It raises its thread to top
 * priority for this work and lowers it to normal afterwards. A failed reflective reset is only
 * logged.
 */
package com.alipay.mobile.quinox;

import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.SystemUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

class LauncherApplication$3 implements Runnable {
    final /* synthetic */ LauncherApplication this$0;
    final /* synthetic */ boolean val$libLoaded;

    LauncherApplication$3(LauncherApplication application, boolean libLoaded) {
        this.this$0 = application;
        this.val$libLoaded = libLoaded;
    }

    public void run() {
        Thread.currentThread().setPriority(10);
        Thread.currentThread().setName("doInstallMultiDex");
        // Hook optimization is requested only when hooking is possible and the native library
        // loaded; setNeedHookOpt arms it at most once per process and version.
        if (SystemUtil.canHook() && this.val$libLoaded) {
            this.this$0.mQuinoxMultiDex.setNeedHookOpt("main");
        }

        this.this$0.mQuinoxMultiDex.installMultiDex(LauncherApplication.class.getClassLoader());
        QuinoxMultiDex multiDex = this.this$0.mQuinoxMultiDex;
        TraceLogger.d("QuinoxMultiDex", "rollbackComponentClassLoader() begin.");

        try {
            // Restore the application's own class loader on the LoadedApk
            Object packageInfo = ReflectUtil.getFieldValue(multiDex.application.getBaseContext(), "mPackageInfo");
            ReflectUtil.setFieldValue(packageInfo, "mClassLoader", LauncherApplication.class.getClassLoader());
        } catch (Throwable e) {
            TraceLogger.w("QuinoxMultiDex", e);
        }

        TraceLogger.d("QuinoxMultiDex", "rollbackComponentClassLoader() end.");
        // 5 is Thread.NORM_PRIORITY, undoing the raise to 10, MAX_PRIORITY, made at the start of
        // run.
        Thread.currentThread().setPriority(5);
    }
}
