package com.alipay.mobile.liteprocess.advice;

import android.util.Pair;

import com.alipay.mobile.aspect.ExecutionAdvice;

/**
 * An advice of the lite processes on framework executions: at a join point it matches, its
 * before step may take the call over (a non-null Pair: skip the original, with this result), and
 * otherwise its around step.
 */
public abstract class AbsLiteProcessAdvice extends ExecutionAdvice {

    protected abstract boolean matches(String signature, Object targetObject);

    protected abstract Pair<Boolean, Object> onExecutionBefore(Object targetObject, Object[] args);

    protected abstract Pair<Boolean, Object> onExecutionAround(Object targetObject, Object[] args);

    @Override
    public Pair<Boolean, Object> onExecutionAround(String pointcutId, Object object, Object[] args) {
        if (!matches(pointcutId, object)) {
            return null;
        }
        Pair<Boolean, Object> result = onExecutionBefore(object, args);
        return result != null ? result : onExecutionAround(object, args);
    }

    @Override
    public void onExecutionBefore(String pointcutId, Object object, Object[] args) {
    }

    @Override
    public void onExecutionAfter(String pointcutId, Object object, Object[] args) {
    }
}
