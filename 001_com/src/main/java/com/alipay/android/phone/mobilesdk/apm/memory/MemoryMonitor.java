/*
 * Samples process memory on a repeating timer, folds the samples into a periodic health report,
 * and watches tracked classes for instances that linger. getInstance creates the single monitor,
 * whose start allocates the sample containers and GC sentinel and registers the trim callbacks.
 * onUserResume then registers the activity lifecycle callback and a MemoryMonitorTask repeating
 * every five minutes; onUserLeave removes both. Each sample goes through recordStats into
 * healthSamples, the metricSeries lists and the PSS range, and can raise a large-memory event.
 * getHealthThenReset turns the accumulated data into a Bundle and clears it, while runDetecting
 * compares DetectedEntity counters after a GC.
 */
package com.alipay.android.phone.mobilesdk.apm.memory;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.alipay.android.phone.mobilesdk.apm.api.APMConstants;
import com.alipay.android.phone.mobilesdk.apm.util.APMTimer;
import com.alipay.android.phone.mobilesdk.apm.util.APMUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MemoryMonitor {

    static final String TAG = MemoryMonitor.class.getSimpleName();

    /**
     * 300,000 ms between runs of the task that onUserResume registers.
     */
    private static final long SAMPLE_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(5);
    private static MemoryMonitor instance;

    private boolean started;
    /**
     * Smallest and largest pss since the last report. Long.MAX_VALUE and Long.MIN_VALUE mean no
     * sample has arrived yet, and buildHealthBundle checks for them before writing the range.
     */
    private long minPss;
    private long maxPss;
    /**
     * One usage ratio per sample, locked on the list itself. It is null after stop.
     */
    ArrayList<Float> healthSamples;
    /**
     * Per-key sample lists, keyed by the APM_KEY_MEM_* names and locked on the map itself. Every
     * report empties it.
     */
    private HashMap<String, ArrayList<Float>> metricSeries;
    private MemoryMonitorTask sampler;
    /**
     * True at API level 14 or above. Below that level no sentinel, entity map or activity map is
     * created, and detection and lifecycle callbacks are skipped.
     */
    static final boolean API_SUPPORTED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    /**
     * runDetecting replaces the target with a fresh Object each time it proceeds, so every check
     * measures from the previous one.
     */
    Reference<Object> gcSentinel;

    private Object lifecycleCallback;
    private ComponentCallbacksImpl componentCallbacks;

    /**
     * Class name to counters. getDetectedEntities returns this live map, and runDetecting holds
     * its lock for the whole scan.
     */
    HashMap<String, DetectedEntity> detectedEntities;
    private HashMap<String, WeakReference<Activity>> activityRefs;
    private boolean userResumed;

    /**
     * Private, so getInstance is the only way to obtain a monitor, and construction already starts
     * monitoring.
     */
    private MemoryMonitor() {
        super();
        LoggerFactory.getTraceLogger().info(TAG, TAG);
        start();
    }

    /**
     * Still true at 50 entries, so runSampling can grow the list to 51 before it stops adding.
     */
    final boolean hasSampleCapacity() {
        synchronized (healthSamples) {
            return healthSamples.size() <= 50;
        }
    }

    void runSampling() {
        LoggerFactory.getTraceLogger().info(TAG, "runSampling");
        // Once capacity is reached, sampling pauses until getHealthThenReset clears the list.
        if (! hasSampleCapacity()) {
            LoggerFactory.getTraceLogger().info(TAG, "runSampling in MAX : " + healthSamples.size());
            return;
        }
        recordStats(new MemoryStats(false));
    }

    void runDetecting() {
        if (! API_SUPPORTED || APMUtil.isDetectionDisabled()) {
            return;
        }
        // the soft reference is only cleared once a GC has run since the last check
        if (gcSentinel.get() != null) {
            LoggerFactory.getTraceLogger().warn(TAG, "runDetecting: no GC detected");
            return;
        }
        LoggerFactory.getTraceLogger().warn(TAG, "runDetecting: GC occured !");
        // The sentinel is reset before the scan, so the next call again waits for a later GC.
        gcSentinel = new SoftReference<Object>(new Object());
        synchronized (detectedEntities) {
            ArrayList<DetectedEntity> leaks = null;
            for (DetectedEntity entity : detectedEntities.values()) {
                // For example, 3 instances against a baseline of 3 gives 0, which starts or
                // continues the confirmation clock.
                entity.expectedCount = entity.instanceCount - entity.baselineCount;
                LoggerFactory.getTraceLogger().info(DetectedEntity.TAG, "detectLeak: " + entity);
                boolean leaked;
                // This one class name is never reported.
                if ("com.eg.android.AlipayGphone.AlipayLogin".equals(entity.className)) {
                    leaked = false;
                } else if (entity.expectedCount < 0) {
                    LoggerFactory.getTraceLogger().error(DetectedEntity.TAG, "detectLeak: expect < 0, errors occurred.");
                    leaked = false;
                } else if (entity.expectedCount > 0) {
                    entity.firstSeenTime = 0L;
                    leaked = false;
                } else {
                    // At expected zero, the first call only stamps the uptime. A call at least
                    // LEAK_CONFIRM_MILLIS later counts real instances: stamped at 100,000 ms, a
                    // check at 1,300,000 ms counts, because the difference is 1,200,000.
                    long uptimeMillis = SystemClock.uptimeMillis();
                    if (entity.firstSeenTime == 0L) {
                        entity.firstSeenTime = uptimeMillis;
                        leaked = false;
                    } else if (uptimeMillis - entity.firstSeenTime < DetectedEntity.LEAK_CONFIRM_MILLIS) {
                        leaked = false;
                    } else {
                        entity.actualCount = DetectedEntity.loadAndCountInstances(entity.className);
                        LoggerFactory.getTraceLogger().info(DetectedEntity.TAG, "detectLeak: actual = " + entity.actualCount);
                        // A -1 from a failed count is not reported. Otherwise any count that
                        // differs from expected, which is 0 in this branch, is a leak; for
                        // example, 1 instance against 0.
                        if (entity.actualCount < 0L) {
                            leaked = false;
                        } else if (entity.actualCount == entity.expectedCount) {
                            leaked = false;
                        } else {
                            leaked = true;
                        }
                    }
                }
                // Leaks are gathered first and written after the scan, still under the map lock.
                if (leaked) {
                    if (leaks == null) {
                        leaks = new ArrayList<DetectedEntity>();
                    }
                    leaks.add(entity);
                }
            }
            // Each leaked entity becomes one memory/leak event. firstSeenTime is not reset here,
            // so the entity is counted and reported again on each later GC while its expected
            // count stays zero.
            if (leaks != null) {
                for (DetectedEntity entity : leaks) {
                    String className = entity.className;
                    long actualCount = entity.actualCount;
                    String reason = entity.toString();
                    Map<String, String> event = new HashMap<>();
                    event.put(APMConstants.APM_KEY_LEAK_NAME, className);
                    event.put(APMConstants.APM_KEY_LEAK_COUNT, String.valueOf(actualCount));
                    event.put(APMConstants.APM_KEY_LEAK_REASON, reason);
                    LoggerFactory.getTraceLogger().info(TAG, "runDetecting: " + reason);
                    APMUtil.writeLimitedLog(APMConstants.APM_TYPE_MEMORY, APMConstants.APM_SUB_TYPE_LEAK, event);
                }
            }
        }
    }

    /**
     * Creates the monitor on the first call under the class lock, and that first call also starts
     * monitoring.
     */
    public static MemoryMonitor getInstance() {
        if (instance == null) {
            synchronized (MemoryMonitor.class) {
                if (instance == null) {
                    instance = new MemoryMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live map, which is null below API 14 and after stop.
     */
    public Map<String, DetectedEntity> getDetectedEntities() {
        return detectedEntities;
    }

    /**
     * Returns the live map of activity references, which is null below API 14.
     */
    public Map<String, WeakReference<Activity>> getActivityDestroyEntities() {
        return activityRefs;
    }

    /**
     * Returns null when the monitor is not started or building throws; a throw is logged.
     */
    public Bundle getHealthThenReset() {
        Bundle bundle = null;
        try {
            LoggerFactory.getTraceLogger().info(TAG, "getHealthThenReset");
            bundle = buildHealthBundle();
        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().error(TAG, "getHealthThenReset", throwable);
        }
        return bundle;
    }

    private Bundle buildHealthBundle() {
        if (! started) {
            return null;
        }

        LoggerFactory.getTraceLogger().info(TAG, "getHealthThenReset");

        // Takes one more sample at report time, so the report includes the current state and the
        // PSS range is set.
        MemoryStats stats = new MemoryStats(true);
        recordStats(stats);

        float average;
        String healthValue = "";
        String healthDescription = "";

        // Score is (1 - mean ratio) × 100 with two decimals; for example, ratios 0.2 and 0.4
        // average 0.3, giving "70.00". A mean above 1 gives a negative value, which is logged and
        // clamped to 0.
        if (healthSamples != null) {
            int healthSize = healthSamples.size();
            if (healthSize > 0) {
                synchronized (healthSamples) {
                    average = 0f;
                    for (float sample : healthSamples) {
                        average += sample;
                    }
                    if (average == 0f) {
                        average = 0f;
                    } else {
                        average = average / healthSamples.size();
                    }
                    average = 1.0f - average;
                    healthSamples.clear();
                }
                if (average < 0f) {
                    LoggerFactory.getMonitorLogger().footprint(TAG, "getHealthThenReset", "average: " + average, null, null, null);
                    LoggerFactory.getTraceLogger().error(TAG, "getHealthThenReset, average: " + average);
                    average = 0f;
                }
                healthValue = String.format("%.2f", average * 100f);
                // Writes the range in pss / 1024 using integer division; for example, 153600 and
                // 204800 give "150~200".
                if (minPss != Long.MAX_VALUE && maxPss != Long.MIN_VALUE) {
                    healthDescription = ((minPss / 1024) + "~" + (maxPss / 1024));
                }
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString(APMConstants.APM_KEY_MEM_HEALTH_SCORE, healthValue);
        bundle.putString(APMConstants.APM_KEY_MEM_HEALTH_DESC, healthDescription);

        StringBuilder sb = new StringBuilder();
        boolean list;
        float item;
        int count = 0;

        // Each key's average counts only positive samples. The totalPss and dalvik heap lists also
        // list every sample as value / 1024 truncated, joined with '&' and ended with '|'; for
        // example, dalvik samples 2048 and 3072 give "dalvik:2&3|" and an average of "2560.00".
        // HashMap order decides which of the two comes first in the detail string.
        synchronized (metricSeries) {
            for (Map.Entry<String, ArrayList<Float>> entry : metricSeries.entrySet()) {
                String key = entry.getKey();
                ArrayList<Float> list0 = entry.getValue();
                list = false;
                if (key.equals(APMConstants.APM_KEY_MEM_TOTALPSS)) {
                    list = true;
                    sb.append("pss:");
                } else if (key.equals(APMConstants.APM_KEY_MEM_DALVIKHEAPALLOC)) {
                    list = true;
                    sb.append("dalvik:");
                }
                boolean first = true;
                average = 0f;
                count = 0;
                for (Float item0 : list0) {
                    item = item0;
                    if (item > 0f) {
                        average += item;
                        count ++;
                    }
                    if (list) {
                        if (first) {
                            first = false;
                            sb.append((long) (item / 1024f));
                        } else {
                            sb.append('&').append((long) (item / 1024f));
                        }
                    }
                }
                if (list) {
                    sb.append("|");
                }
                if (count > 0) {
                    average = average / count;
                } else {
                    average = 0f;
                }
                // Clearing each list and then the map means the next report starts empty;
                // addMetric recreates the lists.
                list0.clear();
                bundle.putString(key, String.format("%.2f", average));
            }
            metricSeries.clear();
        }

        // The detail string ends with "max:" and the large-memory limit, for example
        // "pss:100&120|dalvik:2&3|max:" followed by the limit.
        sb.append("max:").append(MemoryStats.getLargeMemoryBytes());
        bundle.putString(APMConstants.APM_KEY_MEM_DETAIL, sb.toString());

        // Trim entries are joined and cleared only when there are any, so otherwise the trim key
        // is absent from the bundle.
        ArrayList<String> trimLevels = ComponentCallbacksImpl.getTrimLevels();
        if (trimLevels.size() > 0) {
            String joinTrimLevels = ComponentCallbacksImpl.joinTrimLevels();
            bundle.putString(APMConstants.APM_KEY_MEM_TRIM_LEVEL, joinTrimLevels);
            ComponentCallbacksImpl.clearTrimLevels();
        }

        // Puts the range back to its no-sample markers for the next period.
        minPss = Long.MAX_VALUE;
        maxPss = Long.MIN_VALUE;

        return bundle;
    }

    /**
     * Used by runSampling and buildHealthBundle. It updates the PSS range, adds the usage ratio
     * and five metric samples, then applies the large-memory rule and the 90% check.
     */
    private void recordStats(MemoryStats stats) {
        long pss = stats.pss;
        float usageRatio = stats.usageRatio;

        minPss = Math.min(minPss, pss);
        maxPss = Math.max(maxPss, pss);

        synchronized (healthSamples) {
            healthSamples.add(usageRatio);
        }

        synchronized (metricSeries) {
            addMetric(APMConstants.APM_KEY_MEM_TOTALPSS, stats.totalPss);
            addMetric(APMConstants.APM_KEY_MEM_DALVIKHEAPALLOC, stats.totalMemory);
            addMetric(APMConstants.APM_KEY_MEM_DALVIKPSS, stats.dalvikPss);
            addMetric(APMConstants.APM_KEY_MEM_NATIVEPSS, stats.nativePss);
            addMetric(APMConstants.APM_KEY_MEM_OTHERPSS, stats.otherPss);
            float largeMemory = MemoryStats.getLargeMemoryBytes();
            ArrayList<Float> dalAlloc = metricSeries.get(APMConstants.APM_KEY_MEM_DALVIKHEAPALLOC);
            int sampleCount = dalAlloc.size();
            // The three newest dalvik heap samples are walked newest first, but each is inserted
            // at the front, so the buffer lists them oldest first. With a limit of 100, samples
            // 40, 50 and 60 give "40.0&50.0&60.0".
            if (sampleCount >= 3) {
                // report only when the last three samples are all at or above 30% of the limit
                boolean report = true;
                StringBuilder sampleBuffer = new StringBuilder();
                Float value;
                for (int i = sampleCount - 1; i >= sampleCount - 3; i--) {
                    value = dalAlloc.get(i);
                    if (value < largeMemory * 0.3f) {
                        report = false;
                        break;
                    } else {
                        if (sampleBuffer.length() == 0) {
                            sampleBuffer.append(value);
                        } else {
                            sampleBuffer.insert(0, "&");
                            sampleBuffer.insert(0, value);
                        }
                    }
                }
                if (report) {
                    StringBuilder sb = new StringBuilder();
                    // The event value is the top activity names joined with '&', followed by the
                    // samples in parentheses.
                    String topActivityNames = APMUtil.getTopActivityNames(APMUtil.application, "&");
                    sb.append(topActivityNames).append('(').append(sampleBuffer).append(')');
                    Map<String, String> event = new HashMap<>();
                    event.put(APMConstants.APM_KEY_MEM_ACTIVITY_STACK, sb.toString());
                    APMUtil.writeLimitedLog(APMConstants.APM_TYPE_MEMORY, APMConstants.APM_SUB_TYPE_LARGE_MEMORY, event);
                }
            }
        }
        // Above 90% of the limit, the activity map is scanned and entries whose activity has been
        // collected are removed.
        if (stats.totalMemory > MemoryStats.getLargeMemoryBytes() * 0.9) {
            LoggerFactory.getTraceLogger().warn(TAG, "current : " + stats.totalMemory + " max : " +  MemoryStats.getLargeMemoryBytes());
            cleanupActivityRefs(false);
        }
    }

    /**
     * Creates a key's list on its first sample. Callers hold the metricSeries lock.
     */
    private void addMetric(String key, float sample) {
        ArrayList<Float> samples = metricSeries.get(key);
        if (samples != null) {
            samples.add(sample);
        } else {
            samples = new ArrayList<Float>();
            samples.add(sample);
            metricSeries.put(key, samples);
        }
    }

    /**
     * Passes trim=true, which only logs each entry as "1" if collected or "0" if alive, and
     * removes nothing.
     */
    public void handleDestroyActivities() {
        this.cleanupActivityRefs(true);
    }

    private void cleanupActivityRefs(boolean trim) {
        try {
            Activity activity;
            // Keys are collected during iteration and removed afterwards, because removing from
            // the map during its entry iteration would throw ConcurrentModificationException.
            ArrayList<String> dupes = new ArrayList<String>();
            Iterator<Map.Entry<String, WeakReference<Activity>>> iterator = activityRefs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, WeakReference<Activity>> entry = iterator.next();
                String key = entry.getKey();
                activity = entry.getValue().get();
                LoggerFactory.getTraceLogger().warn(TAG, key + ":" + (activity == null ? "1" : "0"));
                if (! trim && activity == null) {
                    dupes.add(key);
                }
            }
            if (! trim) {
                for (String key : dupes) {
                    activityRefs.remove(key);
                }
            }
        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().error(TAG, throwable);
        }
    }

    /**
     * Writes the caller's map unchanged as a memory/canary event.
     */
    public void notifyLeak(Map<String, String> event) {
        LoggerFactory.getTraceLogger().info(TAG, "notifyLeak");
        APMUtil.writeLimitedLog(APMConstants.APM_TYPE_MEMORY, APMConstants.APM_SUB_TYPE_CANARY, event);
    }

    /**
     * Does nothing unless started and not already resumed. The lifecycle callback object is kept
     * across resumes, while a new sampler is created after each onUserLeave and registered to
     * repeat every SAMPLE_INTERVAL_MILLIS.
     */
    public void onUserResume() {
        synchronized (this) {
            if (! started || userResumed) {
                return;
            }
            userResumed = true;
            LoggerFactory.getTraceLogger().info(TAG, "onUserResume");
            try {
                if (API_SUPPORTED) {
                    if (lifecycleCallback == null) {
                        lifecycleCallback = new LifecycleCallback();
                    }
                    APMUtil.application.registerActivityLifecycleCallbacks((LifecycleCallback) lifecycleCallback);
                }
                if (sampler == null) {
                    sampler = new MemoryMonitorTask(this);
                    APMTimer apmTimer = APMTimer.getInstance();
                    apmTimer.registerRepeating(sampler, 0, SAMPLE_INTERVAL_MILLIS);
                }
            } catch (Throwable throwable) {
                LoggerFactory.getTraceLogger().error(TAG, "onUserResume", throwable);
            }
        }
    }

    /**
     * Runs outside the lock that onUserResume takes. It drops the sampler so the next resume
     * creates a new one, then removes the lifecycle callback on supported API levels.
     */
    public void onUserLeave() {
        if (! userResumed) {
            return;
        }
        userResumed = false;
        LoggerFactory.getTraceLogger().info(TAG, "onUserLeave");
        try {
            if (sampler != null) {
                APMTimer apmTimer = APMTimer.getInstance();
                apmTimer.unregister(sampler);
                sampler = null;
            }
            if (! API_SUPPORTED) {
                return;
            }
            APMUtil.application.unregisterActivityLifecycleCallbacks((LifecycleCallback) lifecycleCallback);
        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().error(TAG, "onUserLeave", throwable);
        }
    }

    /**
     * Returns early while started. Otherwise it resets the range markers and creates fresh
     * containers, and it registers the trim callbacks on every start while reusing one
     * ComponentCallbacksImpl.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        LoggerFactory.getTraceLogger().info(TAG, "start");
        minPss = Long.MAX_VALUE;
        maxPss = Long.MIN_VALUE;
        healthSamples = new ArrayList<Float>();
        metricSeries = new HashMap<String, ArrayList<Float>>();
        if (API_SUPPORTED) {
            gcSentinel = new SoftReference<Object>(new Object());
            detectedEntities = new HashMap<String, DetectedEntity>();
            activityRefs = new HashMap<String, WeakReference<Activity>>();
        }
        if (componentCallbacks == null) {
            componentCallbacks = new ComponentCallbacksImpl();
        }
        APMUtil.application.registerComponentCallbacks(componentCallbacks);
    }

    /**
     * Calls onUserLeave first, then drops the sample containers, so buildHealthBundle returns null
     * until the next start. activityRefs is left in place.
     */
    public void stop() {
        if (! started) {
            return;
        }
        started = false;
        LoggerFactory.getTraceLogger().info(TAG, "stop");
        onUserLeave();
        minPss = 0L;
        maxPss = 0L;
        healthSamples = null;
        metricSeries = null;
        if (API_SUPPORTED) {
            gcSentinel = null;
            detectedEntities = null;
        }
        if (componentCallbacks != null) {
            APMUtil.application.unregisterComponentCallbacks(componentCallbacks);
        }
    }

}
