package com.alipay.mobile.aspect;

import android.util.Pair;

/**
 * An advice on execution join points only: the call callbacks do nothing.
 */
public abstract class ExecutionAdvice implements Advice {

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
}
