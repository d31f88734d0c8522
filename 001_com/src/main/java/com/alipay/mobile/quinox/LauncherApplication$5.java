/*
 * Calls a static postInit(Application) method on a class chosen by the launcher, found by
 * reflection even if not public. Any lookup or invocation failure, including an exception thrown
 * by postInit itself, is logged as a warning and swallowed.
 */
package com.alipay.mobile.quinox;

import android.app.Application;

import com.alipay.mobile.quinox.utils.TraceLogger;

import java.lang.reflect.Method;

class LauncherApplication$5 implements Runnable {
    final /* synthetic */ LauncherApplication this$0;
    final /* synthetic */ Class val$clazz;

    LauncherApplication$5(LauncherApplication application, Class clazz) {
        this.this$0 = application;
        this.val$clazz = clazz;
    }

    public void run() {
        try {
            Method postInit = this.val$clazz.getDeclaredMethod("postInit", Application.class);
            postInit.setAccessible(true);
            postInit.invoke((Object)null, this.this$0);
        } catch (Exception e) {
            TraceLogger.w("LauncherApplication", "apm postinit error", e);
        }

    }
}
