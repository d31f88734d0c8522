package com.alipay.android.app.flybird.ui;

/**
 * Handles a template event off the main thread.
 */
final class RenderEventRunnable implements Runnable {
    final FlybirdEventListener listener;
    final String params;

    RenderEventRunnable(FlybirdEventListener listener, String params) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    public final void run() {
        listener.onEvent(params);
    }
}
