package com.alipay.mobile.aspect;

import android.util.Pair;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Woven around the execution of framework methods: hands each join point to the advices
 * registered on its pointcut id. An advice that throws is logged and skipped.
 */
public class FrameworkPointcutExecution {

    private static final String TAG = "FrameworkPointcut";

    public static void onExecutionBefore(String pointcutId, Object object, Object[] args) {
        for (Advice advice : FrameworkPointCutManager.getInstance().getAdvices(pointcutId)) {
            try {
                advice.onExecutionBefore(pointcutId, object, args);
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().warn(TAG, t);
            }
        }
    }

    /** The first advice that answers decides (first: whether it handled the call, second: result). */
    public static Pair<Boolean, Object> onExecutionAround(String pointcutId, Object object, Object[] args) {
        for (Advice advice : FrameworkPointCutManager.getInstance().getAdvices(pointcutId)) {
            try {
                Pair<Boolean, Object> result = advice.onExecutionAround(pointcutId, object, args);
                if (result != null) {
                    return result;
                }
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().warn(TAG, t);
            }
        }
        return null;
    }

    public static void onExecutionAfter(String pointcutId, Object object, Object[] args) {
        for (Advice advice : FrameworkPointCutManager.getInstance().getAdvices(pointcutId)) {
            try {
                advice.onExecutionAfter(pointcutId, object, args);
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().warn(TAG, t);
            }
        }
    }
}
