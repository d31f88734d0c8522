/*
 * Holds the per-class counters that MemoryMonitor's leak check compares, and counts the live
 * instances of a named class through a reflective call to Debug.countInstancesOfClass. The monitor
 * derives expectedCount as instanceCount minus baselineCount and stamps firstSeenTime. Only once
 * the count has stayed at zero for LEAK_CONFIRM_MILLIS does it ask loadAndCountInstances for
 * actualCount, and it reports the entity when the two counts differ.
 */
package com.alipay.android.phone.mobilesdk.apm.memory;

import android.os.Debug;

import com.alipay.android.phone.mobilesdk.apm.util.APMUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.LoggingUtil;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class DetectedEntity {
    static final String TAG = DetectedEntity.class.getSimpleName();
    /**
     * Twenty minutes, or 1,200,000 ms, that expectedCount must stay at zero before the real
     * instances are counted.
     */
    static final long LEAK_CONFIRM_MILLIS = TimeUnit.MINUTES.toMillis(20);

    String className;
    long actualCount;
    int expectedCount;
    int baselineCount;
    int instanceCount;
    /**
     * Uptime in milliseconds when expectedCount was first seen at zero. A value of 0 means not yet
     * seen, and MemoryMonitor resets it to 0 whenever the expected count turns positive.
     */
    long firstSeenTime;

    public DetectedEntity(String className) {
        super();
        this.className = className;
    }

    /**
     * Loads the class through the application's class loader. If loading throws, the error is
     * logged and countInstances still runs with a null class; its result is whatever the
     * reflective call gives, or -1 if that call throws.
     */
    static long loadAndCountInstances(String className) {
        Class<?> entityClass = null;
        try {
            ClassLoader classLoader = APMUtil.application.getClass().getClassLoader();
            entityClass = classLoader.loadClass(className);
        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().error(TAG, "countInstancesOfClass", throwable);
        }
        long count = countInstances(entityClass);
        return count;
    }

    // calls the hidden Debug.countInstancesOfClass via reflection; returns -1 on failure
    private static long countInstances(Class<?> entityClass) {
        long actualCount = -1L;
        try {
            Method countInstancesOfClassMethod = Debug.class.getDeclaredMethod("countInstancesOfClass", Class.class);
            countInstancesOfClassMethod.setAccessible(true);
            // The returned value is converted through its string form, so any boxed numeric result
            // becomes a long.
            actualCount = Long.parseLong(countInstancesOfClassMethod.invoke(null, entityClass).toString());
        } catch (Throwable throwable) {
            String entity = String.valueOf(entityClass);
            // On failure the declared Debug methods are joined with ',' and closed with ']'. The
            // list is sent both as a footprint and inside a wrapping Throwable, so the log shows
            // which methods the runtime offers.
            Method[] methods = Debug.class.getDeclaredMethods();
            StringBuilder sb = new StringBuilder(91);
            boolean first = true;
            for (Method method : methods) {
                if (first) {
                    first = false;
                } else {
                    sb.append(',');
                }
                sb.append(method);
            }
            sb.append(']');
            String methods0 = sb.toString();
            LoggerFactory.getMonitorLogger().footprint(TAG, "countInstancesOfClass", entity, methods0, null, null);
            throwable = new Throwable(TAG + ".countInstancesOfClass: " + entity + methods0, throwable);
            LoggerFactory.getTraceLogger().error(TAG, throwable);
        }
        return actualCount;
    }

    @Override
    public String toString() {
        // Joins the fields with ',' in the order name, instance, baseline, expected, actual,
        // firstSeen. runDetecting uses this string as the reason of a leak event.
        return LoggingUtil.concatArray(",", className, instanceCount, baselineCount, expectedCount, actualCount, firstSeenTime);
    }

}
