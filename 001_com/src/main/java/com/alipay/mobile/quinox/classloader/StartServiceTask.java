/*
 * Runnable that starts the given service intent through the LauncherApplication singleton, so the
 * start can be posted to run later.
 */
package com.alipay.mobile.quinox.classloader;

import android.content.Intent;

import com.alipay.mobile.quinox.LauncherApplication;

final class StartServiceTask implements Runnable {
    final Intent intent;
    final BundleClassLoader loader;

    StartServiceTask(BundleClassLoader loader, Intent intent) {
        this.loader = loader;
        this.intent = intent;
    }

    @Override
    public final void run() {
        LauncherApplication.getInstance().startService(intent);
    }
}
