/*
 * Adapts the LibLoader callback to the owning LauncherApplication, forwarding each loadLib request
 * and returning its boolean result unchanged.
 */
package com.alipay.mobile.quinox;

import com.galnovex.LibLoader;

class LauncherApplication$2 implements LibLoader {
    final /* synthetic */ LauncherApplication this$0;

    LauncherApplication$2(LauncherApplication application) {
        this.this$0 = application;
    }

    public boolean loadLib(String libName) {
        return this.this$0.loadLib(libName);
    }
}
