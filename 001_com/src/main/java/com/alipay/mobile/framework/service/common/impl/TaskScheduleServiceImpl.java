package com.alipay.mobile.framework.service.common.impl;

import android.os.Bundle;

import com.alipay.mobile.framework.service.common.OrderedExecutor;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The framework's TaskScheduleService: URGENT and parallel work get new threads as needed, NORMAL, IO
 * and RPC have fixed pools with queues, delayed work runs on one scheduled pool and ordered work on one
 * thread.
 */
public class TaskScheduleServiceImpl extends TaskScheduleService {

    private final Map<ScheduleType, ThreadPoolExecutor> executors = new EnumMap<ScheduleType, ThreadPoolExecutor>(ScheduleType.class);
    private final Map<String, ScheduledFuture<?>> transactions = new ConcurrentHashMap<String, ScheduledFuture<?>>();
    private ScheduledThreadPoolExecutor scheduledExecutor;
    private ThreadPoolExecutor parallelExecutor;
    private ThreadPoolExecutor orderedCore;

    public TaskScheduleServiceImpl() {
        executors.put(ScheduleType.URGENT, new ThreadPoolExecutor(2, Integer.MAX_VALUE, 30, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), factory("URGENT", Thread.NORM_PRIORITY + 1)));
        executors.put(ScheduleType.NORMAL, pool("NORMAL", 4));
        executors.put(ScheduleType.IO, pool("IO", 2));
        executors.put(ScheduleType.RPC, pool("RPC", 4));
        scheduledExecutor = new ScheduledThreadPoolExecutor(2, factory("SCHEDULED", Thread.NORM_PRIORITY));
        parallelExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 30, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), factory("PARALLEL", Thread.NORM_PRIORITY));
        orderedCore = pool("ORDERED", 1);
    }

    private static ThreadPoolExecutor pool(String name, int size) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory(name, Thread.NORM_PRIORITY - 1));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    private static ThreadFactory factory(final String name, final int priority) {
        return new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "_" + count.incrementAndGet());
                thread.setDaemon(true);
                thread.setPriority(priority);
                return thread;
            }
        };
    }

    @Override
    public ThreadPoolExecutor acquireExecutor(ScheduleType type) {
        return executors.get(type);
    }

    @Override
    public ScheduledThreadPoolExecutor acquireScheduledExecutor() {
        return scheduledExecutor;
    }

    @Override
    public ScheduledFuture<?> schedule(final Runnable task, final String name, long delay, TimeUnit unit) {
        ScheduledFuture<?> future = scheduledExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                if (name != null) {
                    transactions.remove(name);
                }
                acquireExecutor(ScheduleType.NORMAL).execute(task);
            }
        }, delay, unit);
        if (name != null) {
            transactions.put(name, future);
        }
        return future;
    }

    @Override
    public void parallelExecute(Runnable task, String name) {
        parallelExecutor.execute(task);
    }

    @Override
    public boolean removeTransaction(String name) {
        ScheduledFuture<?> future = name == null ? null : transactions.remove(name);
        return future != null && future.cancel(false);
    }

    @Override
    public OrderedExecutor<String> acquireOrderedExecutor() {
        return new OrderedExecutor<String>(orderedCore);
    }

    @Override
    public ThreadPoolExecutor getOrderedExecutorCore() {
        return orderedCore;
    }

    @Override
    protected void onCreate(Bundle params) {
    }

    @Override
    protected void onDestroy(Bundle params) {
    }
}
