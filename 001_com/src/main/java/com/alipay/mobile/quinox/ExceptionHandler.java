/*
 * Installs itself as the process-wide default uncaught exception handler and keeps the previous
 * handler so it can chain to it or restore it. Crashes on the main thread, on named startup
 * threads, or on any thread in debug mode are logged, reported unless negligible, fed to the
 * startup safeguard, and passed on to the previous handler. Crashes on other threads only have
 * their stack trace checked by SystemUtil and go no further.
 */
package com.alipay.mobile.quinox;

import android.content.Context;
import android.util.Log;

import com.alipay.mobile.quinox.startup.StartupSafeguard;
import com.alipay.mobile.quinox.utils.LogUtil;
import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.SystemUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

/**
 * 统一处理未捕获的crash
 */
public final class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ExceptionHandler instance;
    private static String tag = "ExceptionHandler";

    private ExceptionHandler() {
    }


    public static ExceptionHandler getInstance() {
        if (instance == null) {
            synchronized (ExceptionHandler.class) {
                if (instance == null) {
                    instance = new ExceptionHandler();
                }
            }
        }
        return instance;

    }

    public final void setUp(Context context) {
        // Returning early when one is already installed keeps mDefaultHandler from pointing at
        // this handler.
        if (Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler) {
            return;
        }

        LogUtil.v(tag, "ExceptionHandler(Quinox).setUp()");

        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public final void stop() {
        LogUtil.v(tag, "ExceptionHandler(Quinox).stop()");
        // If setUp never ran, mDefaultHandler is null, so this clears the default handler.
        Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        TraceLogger.i(tag, "ExceptionHandler got Exception.");


        // Class-loading failures switch off the optimized host class loader on any thread, before
        // the thread check.
        if (ex instanceof ClassNotFoundException //class not found
                || ex instanceof NoClassDefFoundError) { // class not found
            StartupSafeguard.getInstance().stopOptHostClassLoader();//关闭优化后的类加载器
        }

        String threadName = Thread.currentThread().getName();
        //主线程、启动相关线程或debug模式下的crash按crash处理
        if ("main".equalsIgnoreCase(threadName)
                || "LauncherApplication.Init".equals(threadName)
                || "doInstallMultiDex".equals(threadName)
                || "LocalBroadcastManager.SubThread".equals(threadName)
                || LogUtil.isDebug()
                ) {

            //同步异常时写出logging
            TraceLogger.e(tag, "QuinoxExceptionHandler: This is the exception that cause Crash.", ex);

            // A negligible throwable skips only the crash report; the safeguard steps and chaining
            // below still run.
            boolean needIgnore = hasNegligibleThrowable(ex);
            if (!needIgnore) {
                MonitorLogger.sendCrash(ex);
            }

            StartupSafeguard.getInstance().handleContinuousCrash(0, ex);
            StartupSafeguard.getInstance().handleCrashOnStartup();

            // crash时更新启动时间
            StartupSafeguard.getInstance().updateLaunchTimeWhenCrash();

            if (mDefaultHandler != null) {
                // The previous handler receives a new Throwable with ex as its cause, not ex
                // itself.
                mDefaultHandler.uncaughtException(thread, new Throwable("NegligibleThrowable", ex));
            }
        } else {//子线程的crash不再弹窗

            String crash = "";
            try {
                // The previous handler is not called here, and any failure while checking is
                // dropped.
                crash = Log.getStackTraceString(ex);
                SystemUtil.checkAndDisableArrayMapCache(crash);
            } catch (Throwable t) {
            }
        }
    }

    //可忽略的异常，不上报crash
    private boolean hasNegligibleThrowable(Throwable ex) {
        // Matches only this exact message; an IllegalAccessError with any other message is
        // reported.
        if ((ex instanceof java.lang.IllegalAccessError) && "Class ref in pre-verified class resolved to unexpected implementation".equals(ex.getMessage())) {
            return true;
        }

        if ((ex instanceof java.lang.ClassNotFoundException) && ex.getMessage() != null && ex.getMessage().contains("com.taobao.infsword.service.AppInstallReceiver")
                ) {
            return true;
        }
        return false;
    }
}
