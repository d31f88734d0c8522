package com.alipay.android.phone.mobilesdk.apm.smoothness;

/**
 * Runs the vsync check on the main looper when the monitor was built on another thread.
 */
final class DeferredInitTask implements Runnable {
    final MainLooperMonitor monitor;

    DeferredInitTask(MainLooperMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        monitor.initVsyncFlag();
    }
}
