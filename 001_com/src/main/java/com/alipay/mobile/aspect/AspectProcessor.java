package com.alipay.mobile.aspect;

import android.util.Pair;

/**
 * The processor AspectAdvice builds once with its single instance; the advice itself dispatches
 * through AspectPointcutManager. Code woven by hand (a service's onBind) asks it before and after
 * the body: the advices registered on the join point's signature (its pointcut id) hear both, and
 * one that takes the call over in its around hook keeps the body from running.
 */
public class AspectProcessor {

    private static final String KIND_CALL = "method-call";

    /** Runs the before and around advices; false when an advice took the call over. */
    public boolean prepareAspect(String kind, String declaringTypeName, String name, String signature,
                                 String sourceLocation, Object thisObject, Object target, Object[] args) {
        Pair<Boolean, Object> around;
        if (KIND_CALL.equals(kind)) {
            FrameworkPointcutCall.onCallBefore(signature, target, args);
            around = FrameworkPointcutCall.onCallAround(signature, target, args);
        } else {
            FrameworkPointcutExecution.onExecutionBefore(signature, thisObject, args);
            around = FrameworkPointcutExecution.onExecutionAround(signature, thisObject, args);
        }
        return around == null || !Boolean.TRUE.equals(around.first);
    }

    /** Runs the after advices once the body has given its result. */
    public void doAspect(String kind, String declaringTypeName, String name, String signature, String sourceLocation,
                         Object result, Object thisObject, Object target, Object[] args) {
        if (KIND_CALL.equals(kind)) {
            FrameworkPointcutCall.onCallAfter(signature, target, args);
        } else {
            FrameworkPointcutExecution.onExecutionAfter(signature, thisObject, args);
        }
    }
}
