/*
 * A Runnable that only increments the shared static StartupSafeguard.gcSum counter each time it
 * runs.
 */
package com.alipay.mobile.quinox;

import com.alipay.mobile.quinox.startup.StartupSafeguard;

class LauncherApplication$1 implements Runnable {
    final /* synthetic */ LauncherApplication this$0;

    LauncherApplication$1(LauncherApplication application) {
        this.this$0 = application;
    }

    public void run() {
        StartupSafeguard.gcSum++;
    }
}
