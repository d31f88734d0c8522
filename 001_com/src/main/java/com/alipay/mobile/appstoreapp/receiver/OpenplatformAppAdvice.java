package com.alipay.mobile.appstoreapp.receiver;

import android.util.Pair;

import com.alipay.mobile.aspect.ExecutionAdvice;

import java.util.concurrent.Executor;

/**
 * On each app start (doStartApp(source, target, params)): the started app goes on the recent list,
 * in the background.
 */
final class OpenplatformAppAdvice extends ExecutionAdvice {
    private final Executor executor;

    OpenplatformAppAdvice(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void onExecutionBefore(String pointcutId, Object object, Object[] args) {
        if (args != null && args.length > 1 && args[1] instanceof String) {
            executor.execute(new RecentAppUpdateTask(this, (String) args[1], (String) args[0]));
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
