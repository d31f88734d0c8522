package com.alipay.mobile.quinox.asynctask;

import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host's background threads: a pool for parallel tasks, one single thread per serial group,
 * a scheduled pool, and a daemon Timer for watchdog tasks that can be cancelled. Each task is
 * named for the log; a task that throws is logged and does not stop the pool.
 */
public class AsyncTaskExecutor {

    private static final String TAG = "AsyncTaskExecutor";
    private static volatile AsyncTaskExecutor sInstance;

    private final ExecutorService mParallel;
    private final ScheduledExecutorService mScheduled;
    private final Map<String, ExecutorService> mSerial = new HashMap<String, ExecutorService>();
    private Timer mTimer;

    private static ThreadFactory factory(final String prefix) {
        return new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, prefix + "-" + mCount.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }

    private AsyncTaskExecutor() {
        mParallel = Executors.newCachedThreadPool(factory("AsyncTask"));
        mScheduled = Executors.newScheduledThreadPool(1, factory("AsyncTaskScheduled"));
    }

    public static AsyncTaskExecutor getInstance() {
        if (sInstance == null) {
            synchronized (AsyncTaskExecutor.class) {
                if (sInstance == null) {
                    sInstance = new AsyncTaskExecutor();
                }
            }
        }
        return sInstance;
    }

    private static Runnable named(final Runnable task, final String name) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    TraceLogger.w(TAG, "task " + name + " failed", t);
                }
            }
        };
    }

    public void execute(Runnable task, String name) {
        mParallel.execute(named(task, name));
    }

    /** Runs the tasks of one group one after another, on the group's own thread. */
    public void executeSerially(String group, Runnable task, String name) {
        ExecutorService executor;
        synchronized (mSerial) {
            executor = mSerial.get(group);
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor(factory(group));
                mSerial.put(group, executor);
            }
        }
        executor.execute(named(task, name));
    }

    public ScheduledFuture<?> schedule(Runnable task, String name, long delay, TimeUnit unit) {
        return mScheduled.schedule(named(task, name), delay, unit);
    }

    /** Runs the task once after delayMillis; the returned TimerTask cancels it. */
    public TimerTask scheduleTimer(final Runnable task, final String name, long delayMillis) {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                named(task, name).run();
            }
        };
        synchronized (this) {
            if (mTimer == null) {
                mTimer = new Timer("AsyncTaskTimer", true);
            }
            mTimer.schedule(timerTask, Math.max(0, delayMillis));
        }
        return timerTask;
    }
}
