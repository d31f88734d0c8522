package com.alipay.pushsdk.thirdparty.xiaomi.join;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One background thread for the regId uploads and their delayed retries.
 */
final class XiaoMiRpcWorker {
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor();

    private XiaoMiRpcWorker() {
    }

    static void schedule(Runnable task, long delayMillis) {
        EXECUTOR.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
