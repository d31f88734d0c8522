/*
 * Declares callbacks for before, after and around a call or method execution, each given a
 * pointcut id, the target object and the arguments; the around callbacks return a Boolean and
 * Object pair.
 */
package com.alipay.mobile.aspect;

import android.util.Pair;

public interface Advice {

    public void onCallBefore(String pointcutId, Object object, Object[] args);

    public void onCallAfter(String pointcutId, Object object, Object[] args);

    public Pair<Boolean, Object> onCallAround(String pointcutId, Object object, Object[] args);

    public void onExecutionBefore(String pointcutId, Object object, Object[] args);

    public void onExecutionAfter(String pointcutId, Object object, Object[] args);

    public Pair<Boolean, Object> onExecutionAround(String pointcutId, Object object, Object[] args);
}
