package com.alipay.mobile.aspect.advice;

import android.util.Pair;

import com.alipay.android.launcher.TabLauncherFragment;
import com.alipay.mobile.aspect.ExecutionAdvice;

/**
 * Registered by the launcher on MicroApplicationContextImpl.exit(): after an exit the home tabs
 * start again on the first tab.
 */
public class ExitAppAdvice extends ExecutionAdvice {
    @Override
    public void onExecutionBefore(String pointcutId, Object object, Object[] args) {
    }

    @Override
    public void onExecutionAfter(String pointcutId, Object object, Object[] args) {
        TabLauncherFragment.currentTab = 0;
    }

    @Override
    public Pair<Boolean, Object> onExecutionAround(String pointcutId, Object object, Object[] args) {
        return null;
    }
}
