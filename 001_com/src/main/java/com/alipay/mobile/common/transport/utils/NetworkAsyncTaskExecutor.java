package com.alipay.mobile.common.transport.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The transport's own background threads: one pool for IO work, one for delayed work.
 */
public class NetworkAsyncTaskExecutor {

    private static final ThreadFactory FACTORY = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "NetworkAsyncTask");
            thread.setDaemon(true);
            return thread;
        }
    };
    private static final ExecutorService IO = Executors.newCachedThreadPool(FACTORY);
    private static final ScheduledExecutorService SCHEDULED = Executors.newSingleThreadScheduledExecutor(FACTORY);

    public static void executeIO(Runnable task) {
        IO.execute(task);
    }

    public static ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
        return SCHEDULED.schedule(task, delay, unit);
    }
}
