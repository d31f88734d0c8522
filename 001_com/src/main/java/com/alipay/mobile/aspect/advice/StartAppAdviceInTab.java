package com.alipay.mobile.aspect.advice;

import android.util.Pair;

import com.alipay.android.launcher.StartupPerformanceHelper;
import com.alipay.mobile.aspect.Advice;

/**
 * Registered by the launcher on MicroApplicationContextImpl.doStartApp(String, String, Bundle):
 * each app started after the home tabs marks its start for the launch-time report.
 */
public class StartAppAdviceInTab implements Advice {
    @Override
    public void onCallBefore(String pointcutId, Object object, Object[] args) {
    }

    @Override
    public void onCallAfter(String pointcutId, Object object, Object[] args) {
    }

    @Override
    public Pair<Boolean, Object> onCallAround(String pointcutId, Object object, Object[] args) {
        return null;
    }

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
