package com.alipay.mobile.common.logging.util.crash;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hears each uncaught exception of the process, after it is written and before the process
 * goes down.
 */
public abstract class ThrowableListener {

    private static final List<ThrowableListener> sListeners = new CopyOnWriteArrayList<ThrowableListener>();

    public static void addThrowableListener(ThrowableListener listener) {
        if (listener != null) {
            sListeners.add(listener);
        }
    }

    /** Tells every listener; one that throws does not stop the others. */
    public static void notifyListeners(Thread thread, Throwable throwable) {
        for (ThrowableListener listener : sListeners) {
            try {
                listener.handleException(thread, throwable);
            } catch (Throwable e) {
                // the crash goes on
            }
        }
    }

    public abstract void handleException(Thread thread, Throwable throwable);
}
