/*
 * An Observable whose setChanged is made public, so code outside a subclass can mark it changed
 * before notifying observers.
 */
package com.alipay.mobile.quinox;

import java.util.Observable;

class LauncherApplication$InitObserver extends Observable {
    final /* synthetic */ LauncherApplication this$0;

    LauncherApplication$InitObserver(LauncherApplication application) {
        this.this$0 = application;
    }

    public void setChanged() {
        super.setChanged();
    }
}
