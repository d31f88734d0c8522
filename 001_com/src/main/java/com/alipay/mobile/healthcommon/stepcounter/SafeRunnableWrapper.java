/*
 * Runs a wrapped task and logs any Throwable under ExecuteRunnable instead of letting it reach the
 * calling thread; a null task is logged the same way.
 */
package com.alipay.mobile.healthcommon.stepcounter;

import com.alipay.mobile.common.logging.api.LoggerFactory;

final class SafeRunnableWrapper implements Runnable {
    private Runnable runnable;

    public SafeRunnableWrapper(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        try {
            runnable.run();
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("PedoMeter", "ExecuteRunnable", e);
        }
    }
}
