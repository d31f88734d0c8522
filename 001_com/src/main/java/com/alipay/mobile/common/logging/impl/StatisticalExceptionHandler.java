package com.alipay.mobile.common.logging.impl;

import com.alipay.mobile.common.logging.api.UncaughtExceptionCallback;

import java.util.List;

/**
 * The app's default handler of uncaught exceptions (LogContextImpl installs it with its crash
 * recorder). It also gives the registered callbacks' extra text about a throwable, which the ANR
 * watchdog adds to its reports.
 */
public class StatisticalExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static StatisticalExceptionHandler instance;
    private final List<UncaughtExceptionCallback> callbacks;
    private final Thread.UncaughtExceptionHandler recorder;

    private StatisticalExceptionHandler(List<UncaughtExceptionCallback> callbacks, Thread.UncaughtExceptionHandler recorder) {
        this.callbacks = callbacks;
        this.recorder = recorder;
    }

    public static synchronized void install(List<UncaughtExceptionCallback> callbacks, Thread.UncaughtExceptionHandler recorder) {
        instance = new StatisticalExceptionHandler(callbacks, recorder);
        Thread.setDefaultUncaughtExceptionHandler(instance);
    }

    public static StatisticalExceptionHandler getInstance() {
        return instance;
    }

    /** The callbacks' text about a throwable of the current thread. */
    public String getExternalExceptionInfo(Throwable throwable) {
        return getExternalExceptionInfo(Thread.currentThread(), throwable);
    }

    public String getExternalExceptionInfo(Thread thread, Throwable throwable) {
        StringBuilder extra = new StringBuilder();
        for (UncaughtExceptionCallback callback : callbacks) {
            String text = callback.getExternalExceptionInfo(thread, throwable);
            if (text != null) {
                extra.append(text);
            }
        }
        return extra.toString();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        recorder.uncaughtException(thread, throwable);
    }
}
