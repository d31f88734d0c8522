package com.alipay.mobile.quinox.utils;

import android.os.Build;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Before Android 8 the framework waits for every pending SharedPreferences apply() when an Activity
 * pauses or stops, which can freeze the UI. fixLag() makes those waits return at once; the work
 * is then waited for when the last Activity is destroyed (waitToFinish) and, for a short time,
 * when one stops (timeWait).
 */
public class SharedPrefLagFix {

    private static final String TAG = "SharedPrefLagFix";
    private static final long TIME_WAIT_MS = 200;

    private static volatile boolean sFixed;
    private static volatile boolean sReleasing;

    static final class DeferredQueue extends ConcurrentLinkedQueue<Runnable> {
        @Override
        public Runnable poll() {
            return sReleasing ? super.poll() : null;
        }
    }

    public static void fixLag() {
        if (Build.VERSION.SDK_INT >= 26 || sFixed) {
            return;
        }
        try {
            Class<?> queuedWork = Class.forName("android.app.QueuedWork");
            Field f = queuedWork.getDeclaredField("sPendingWorkFinishers");
            f.setAccessible(true);
            DeferredQueue queue = new DeferredQueue();
            Object old = f.get(null);
            if (old instanceof ConcurrentLinkedQueue) {
                queue.addAll((ConcurrentLinkedQueue<Runnable>) old);
            }
            f.set(null, queue);
            sFixed = true;
        } catch (Throwable t) {
            TraceLogger.w(TAG, t);
        }
    }

    /** Runs the pending work now and waits for it. */
    public static void waitToFinish() {
        if (!sFixed) {
            return;
        }
        synchronized (SharedPrefLagFix.class) {
            sReleasing = true;
            try {
                ReflectUtil.invokeMethod("android.app.QueuedWork", "waitToFinish");
            } catch (Throwable t) {
                TraceLogger.w(TAG, t);
            } finally {
                sReleasing = false;
            }
        }
    }

    /** Gives the pending work a short time to finish, then goes on. */
    public static void timeWait() {
        if (!sFixed) {
            return;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                waitToFinish();
            }
        }, "SharedPrefLagFix");
        t.start();
        try {
            t.join(TIME_WAIT_MS);
        } catch (InterruptedException ignored) {
        }
    }
}
