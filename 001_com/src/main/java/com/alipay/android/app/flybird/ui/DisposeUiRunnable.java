package com.alipay.android.app.flybird.ui;

/**
 * Tears the trade's window down on the main thread.
 */
final class DisposeUiRunnable implements Runnable {
    final FlybirdWindowManager manager;

    DisposeUiRunnable(FlybirdWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.disposeUI();
    }
}
