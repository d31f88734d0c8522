/*
 * Counts activity creations and destructions per activity class in the shared map from
 * MemoryMonitor, and keeps destroyed activities in a second map through weak references. Both
 * callbacks find or create a DetectedEntity keyed by the class name while holding the map's lock,
 * then raise one counter: instanceCount on create, baselineCount on destroy. After one create and
 * one destroy of the same class, both counts are 1.
 */
package com.alipay.android.phone.mobilesdk.apm.memory;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.lang.ref.WeakReference;
import java.util.Map;

@TargetApi(14)
public class LifecycleCallback implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        DetectedEntity detectedEntity = null;
        Map<String, DetectedEntity> detectedEntities = MemoryMonitor.getInstance().getDetectedEntities();
        // When MemoryMonitor returns no map, the creation is not counted.
        if (detectedEntities != null) {
            String name = activity.getClass().getName();
            try {
                synchronized (detectedEntities) {
                    detectedEntity = detectedEntities.get(name);
                    if (detectedEntity == null) {
                        detectedEntity = new DetectedEntity(name);
                        detectedEntities.put(name, detectedEntity);
                    }
                }
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().error("LifecycleCallback", "onActivityCreated", t);
            }
            // The entity is null here only if the lookup threw; the error has already been logged
            // and this event is not counted.
            if (detectedEntity == null) {
                return;
            }
            // Every creation of the class is counted, so two instances of one activity class give
            // 2.
            detectedEntity.instanceCount++;
            LoggerFactory.getTraceLogger().warn("LifecycleCallback", "onActivityCreated: ".concat(String.valueOf(name)));
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        DetectedEntity detectedEntity = null;
        try {
            // Each destroyed activity is stored under its toString() key through a WeakReference,
            // so the map entry does not by itself keep the activity alive. A failure here is
            // logged and the counting below still runs.
            Map<String, WeakReference<Activity>> activityDestroyEntities = MemoryMonitor.getInstance().getActivityDestroyEntities();
            if (activityDestroyEntities != null) {
                activityDestroyEntities.put(activity.toString(), new WeakReference<>(activity));
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error("LifecycleCallback", t);
        }
        Map<String, DetectedEntity> detectedEntities = MemoryMonitor.getInstance().getDetectedEntities();
        if (detectedEntities != null) {
            String name = activity.getClass().getName();
            try {
                synchronized (detectedEntities) {
                    detectedEntity = detectedEntities.get(name);
                    // A destroy with no earlier create for this class gets a fresh entity, so its
                    // baselineCount can reach 1 while its instanceCount stays 0.
                    if (detectedEntity == null) {
                        detectedEntity = new DetectedEntity(name);
                        detectedEntities.put(name, detectedEntity);
                        LoggerFactory.getTraceLogger().error("LifecycleCallback", "onActivityDestroyed: no mapping ".concat(String.valueOf(name)));
                    }
                }
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().error("LifecycleCallback", "onActivityDestroyed", t);
            }
            // The entity is null only when the lookup above threw.
            if (detectedEntity == null) {
                return;
            }
            detectedEntity.baselineCount++;
            LoggerFactory.getTraceLogger().warn("LifecycleCallback", "onActivityDestroyed: ".concat(String.valueOf(name)));
        }
    }
}
