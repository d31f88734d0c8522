/*
 * Runs the work for one broadcast off the main thread. It installs the location provider in the
 * security SDK, schedules SDK initialization, and then passes the context and intent to the SDK's
 * apk receiver.
 */
package com.alipay.mobile.security.thirdparty;

import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.framework.LauncherApplicationAgent;

final class AppSafetyThread extends Thread {
    final Context context;

    final Intent intent;

    final AppSafetyChecker checker;

    AppSafetyThread(AppSafetyChecker checker, Context context, Intent intent) {
        this.checker = checker;
        this.context = context;
        this.intent = intent;
    }

    public final void run() {
        // Any Throwable from these steps is dropped, so an error ends this thread quietly instead
        // of reaching the thread's uncaught-exception handler.
        try {
            LauncherApplicationAgent.getInstance();
            SecurityBootstrap.registerLocationProvider();
            SecurityBootstrap.initSecurity(context, null);
            com.ali.money.shield.mssdk.api.SecurityManager.apkReceiver(context, intent);
        } catch (Throwable t) {
            // failures are silently ignored
        }
    }
}
