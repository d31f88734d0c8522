package com.alipay.mobile.logmonitor.util.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.logmonitor.util.MonitorSPCache;

/**
 * Step counts from the device's step-counter sensor: collect() takes one reading, the history
 * (steps since the last reset) is kept in MonitorSPCache and logged on leave hint.
 */
public class PedometerMonitor {
    private static PedometerMonitor instance;

    public static synchronized PedometerMonitor getInstance() {
        if (instance == null) {
            instance = new PedometerMonitor();
        }
        return instance;
    }

    /**
     * Registers for one step-counter reading; the reading is saved when it arrives.
     */
    public static void collect() {
        Context context = LoggerFactory.getLogContext().getApplicationContext();
        final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor == null) {
            LoggerFactory.getTraceLogger().info("PedometerMonitor", "collect: no step counter");
            return;
        }
        sensorManager.registerListener(new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                sensorManager.unregisterListener(this);
                onSteps((long) event.values[0]);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        }, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    static void onSteps(long steps) {
        MonitorSPCache cache = MonitorSPCache.getInstance();
        if (cache.getLong("pedometer_base", -1) < 0) {
            cache.putLong("pedometer_base", steps);
        }
        cache.putLong("pedometer_last", steps);
    }

    public static void logStepHistory() {
        MonitorSPCache cache = MonitorSPCache.getInstance();
        long base = cache.getLong("pedometer_base", -1);
        if (base < 0) {
            return;
        }
        LoggerFactory.getTraceLogger().info("PedometerMonitor", "steps since reset: " + (cache.getLong("pedometer_last", base) - base));
    }

    public static void reset() {
        MonitorSPCache.getInstance().remove("pedometer_base");
        MonitorSPCache.getInstance().remove("pedometer_last");
    }
}
