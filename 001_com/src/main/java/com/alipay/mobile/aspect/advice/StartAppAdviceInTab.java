package com.alipay.mobile.aspect.advice;

import android.util.Pair;

import com.alipay.android.launcher.StartupPerformanceHelper;
import com.alipay.mobile.aspect.ExecutionAdvice;

/**
 * Registered by the launcher on MicroApplicationContextImpl.doStartApp(String, String, Bundle):
 * each app started after the home tabs marks its start for the launch-time report.
 */
public class StartAppAdviceInTab extends ExecutionAdvice {
    @Override
    public void onExecutionBefore(String pointcutId, Object object, Object[] args) {
        if (args != null && args.length > 1 && args[1] instanceof String) {
            StartupPerformanceHelper.onStartApp((String) args[1]);
        }
    }

    @Override
    public void onExecutionAfter(String pointcutId, Object object, Object[] args) {
    }

    @Override
    public Pair<Boolean, Object> onExecutionAround(String pointcutId, Object object, Object[] args) {
        return null;
    }
}
