/*
 * Provides one shared scheduled executor with a single worker thread for immediate, delayed and
 * fixed-rate tasks, with all times given in milliseconds. Because there is one thread, tasks run
 * one at a time in order.
 */
package com.alipay.pushsdk.util;

import android.annotation.TargetApi;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncTaskHelper {
    private static ScheduledThreadPoolExecutor executor;

    @TargetApi(9)
    private static ScheduledThreadPoolExecutor getExecutor() {
        if (executor == null) {
            executor = new ScheduledThreadPoolExecutor(1);
            executor.setKeepAliveTime(20L, TimeUnit.SECONDS);
            // The single core thread ends after 20 seconds without work, and a later task starts a
            // new one.
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    public static final void execute2(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    public static final void schedule2(Runnable runnable, long delay) {
        getExecutor().schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * A fixed-rate task shares the one thread, so a long run of it delays the other queued tasks,
     * and they can delay it too.
     */
    public static final void scheduleAtFixedRate2(Runnable command, long initialDelay, long period) {
        getExecutor().scheduleAtFixedRate(command, initialDelay, period, TimeUnit.MILLISECONDS);
    }
}
