package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.framework.service.CommonService;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The framework's thread pools: one executor per kind of work, a scheduled executor for delayed
 * work and an ordered executor that runs tasks of one key one after another.
 */
public abstract class TaskScheduleService extends CommonService {

    /** Kinds of work; each gets its own executor. */
    public enum ScheduleType {
        /** Work the user waits for: runs at once on its own threads. */
        URGENT,
        /** Ordinary background work. */
        NORMAL,
        /** Disk and database work. */
        IO,
        /** Network calls to the RPC gateway. */
        RPC
    }

    public abstract ThreadPoolExecutor acquireExecutor(ScheduleType type);

    public abstract ScheduledThreadPoolExecutor acquireScheduledExecutor();

    /** Runs the task on the NORMAL executor after the delay; the name identifies it for removeTransaction. */
    public abstract ScheduledFuture<?> schedule(Runnable task, String name, long delay, TimeUnit unit);

    /** Runs the task at once, beside the other work. */
    public abstract void parallelExecute(Runnable task, String name);

    /** Cancels a task given to schedule under this name that has not run yet. */
    public abstract boolean removeTransaction(String name);

    public abstract OrderedExecutor<String> acquireOrderedExecutor();

    /** The single thread behind every ordered executor. */
    public abstract ThreadPoolExecutor getOrderedExecutorCore();
}
