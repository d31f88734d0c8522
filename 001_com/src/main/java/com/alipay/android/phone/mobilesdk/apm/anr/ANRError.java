package com.alipay.android.phone.mobilesdk.apm.anr;

import android.os.Looper;

/**
 * The main thread's stack at the moment the watchdog found it stalled.
 */
public class ANRError extends Error {
    private ANRError(String message, StackTraceElement[] stackTrace) {
        super(message);
        setStackTrace(stackTrace);
    }

    /**
     * Only the main thread's stack.
     */
    public static ANRError NewMainOnly() {
        Thread mainThread = Looper.getMainLooper().getThread();
        return new ANRError("Application Not Responding: " + mainThread.getName() + " (state = "
                + mainThread.getState() + ")", mainThread.getStackTrace());
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        return this;
    }
}
