package com.alipay.mobile.aspect;

import android.util.Pair;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Woven around calls to framework methods: hands each call site to the advices registered on its
 * pointcut id. An advice that throws is logged and skipped.
 */
public class FrameworkPointcutCall {

    private static final String TAG = "FrameworkPointcut";

    public static void onCallBefore(String pointcutId, Object object, Object[] args) {
        for (Advice advice : FrameworkPointCutManager.getInstance().getAdvices(pointcutId)) {
            try {
                advice.onCallBefore(pointcutId, object, args);
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().warn(TAG, t);
            }
        }
    }

    /** The first advice that answers decides (first: whether it handled the call, second: result). */
    public static Pair<Boolean, Object> onCallAround(String pointcutId, Object object, Object[] args) {
        for (Advice advice : FrameworkPointCutManager.getInstance().getAdvices(pointcutId)) {
            try {
                Pair<Boolean, Object> result = advice.onCallAround(pointcutId, object, args);
                if (result != null) {
                    return result;
                }
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().warn(TAG, t);
            }
        }
        return null;
    }

    public static void onCallAfter(String pointcutId, Object object, Object[] args) {
        for (Advice advice : FrameworkPointCutManager.getInstance().getAdvices(pointcutId)) {
            try {
                advice.onCallAfter(pointcutId, object, args);
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().warn(TAG, t);
            }
        }
    }
}
