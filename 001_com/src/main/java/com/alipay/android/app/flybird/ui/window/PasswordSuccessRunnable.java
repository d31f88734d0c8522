package com.alipay.android.app.flybird.ui.window;

/**
 * The pay password was right: the no-password detail page opens (going back skips the password).
 */
final class PasswordSuccessRunnable implements Runnable {
    final FlybirdLocalViewActivityAdapter owner;

    PasswordSuccessRunnable(FlybirdLocalViewActivityAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void run() {
        owner.dismissProgress();
        owner.switchPage("setting-detail");
    }
}
