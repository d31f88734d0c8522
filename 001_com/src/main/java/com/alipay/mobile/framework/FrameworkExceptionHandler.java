package com.alipay.mobile.framework;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * The framework's uncaught-exception handler: the agent set by the client application
 * (LauncherApplicationAgent.setExceptionHandlerAgent) may handle an exception; what it leaves goes
 * to the handler that was installed before (mDefaultHandler).
 */
public class FrameworkExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler mDefaultHandler;
    private volatile LauncherApplicationAgent.ExceptionHandlerAgent mAgent;

    public FrameworkExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        mDefaultHandler = defaultHandler;
    }

    void setAgent(LauncherApplicationAgent.ExceptionHandlerAgent agent) {
        mAgent = agent;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LauncherApplicationAgent.ExceptionHandlerAgent agent = mAgent;
        try {
            if (agent != null && agent.uncaughtException(thread, ex)) {
                return;
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error("FrameworkExceptionHandler", t);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
