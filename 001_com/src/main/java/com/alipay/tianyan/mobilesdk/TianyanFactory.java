/*
 * Holds one static TianyanContext for the process, read through getTianyanContext. It starts as
 * NullTianyanContext, whose methods do nothing, until bind installs a real implementation.
 */
package com.alipay.tianyan.mobilesdk;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * TianyanContext的获取包装类
 */
public class TianyanFactory {

    public static final String TAG = "TianyanFactory";

    private static TianyanContext tianyanContext = new NullTianyanContext();

    /**
     * A null argument keeps the current context and is still logged. A later non-null bind
     * replaces the earlier one.
     */
    public static void bind(TianyanContext context) {
        if (context != null) {
            tianyanContext = context;
        }
        LoggerFactory.getTraceLogger().info(TAG, "TianyanFactory.bind invoked by " + context);
    }

    public static TianyanContext getTianyanContext() {
        return tianyanContext;
    }

    /**
     * 未 bind 时的默认实现，仅创建异常而不抛出
     */
    private static class NullTianyanContext implements TianyanContext {

        @Override
        public void onFrameworkActivityResume(String activityResumed) {
            new IllegalMonitorStateException("need invoke bind before use");
        }

        @Override
        public void onFrameworkActivityUserLeavehint() {
            new IllegalMonitorStateException("need invoke bind before use");
        }

        @Override
        public void onFrameworkBroughtToForeground() {
            new IllegalMonitorStateException("need invoke bind before use");
        }

        @Override
        public void onPipelineClientStartup() {
            new IllegalMonitorStateException("need invoke bind before use");
        }
    }
}
