/*
 * Takes a single reading from the hardware step counter after an alarm. register subscribes once
 * and keeps a tag. The first step-counter event is handed to an AlarmSensorTask on the step
 * thread. After that the processor unregisters itself and drops its SensorManager, so the next
 * register call subscribes afresh.
 */
package com.alipay.mobile.healthcommon.stepcounter;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class APAlarmProcessor implements SensorEventListener {
    /**
     * Process-wide singleton; the context passed on the first getInstance call is kept for all
     * later ones.
     */
    private static APAlarmProcessor instance;
    final Context context;
    private SensorManager mSensorManager;
    String mTag;
    /**
     * Prevents stacked listeners: it is set in register and cleared only when a sensor event
     * arrives.
     */
    private boolean registered = false;

    private APAlarmProcessor(Context context) {
        this.context = context;
    }

    public static APAlarmProcessor getInstance(Context context) {
        if (instance == null) {
            synchronized (APAlarmProcessor.class) {
                if (instance == null) {
                    instance = new APAlarmProcessor(context);
                }
            }
        }
        return instance;
    }

    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @TargetApi(19)
    public final void register(String str) {
        // Calls made while already registered are ignored, including their tag.
        if (!this.registered) {
            this.registered = true;
            if (this.mSensorManager == null) {
                this.mSensorManager = (SensorManager) this.context.getSystemService("sensor");
            }
            this.mTag = str;
            LoggerFactory.getTraceLogger().info("PedoMeter", "APAlarmProcessor register");
            // Rate 3 is SensorManager.SENSOR_DELAY_NORMAL.
            if (this.mSensorManager != null) {
                // sensor type 19: TYPE_STEP_COUNTER
                this.mSensorManager.registerListener(this, this.mSensorManager.getDefaultSensor(19), 3);
            } else {
                LoggerFactory.getTraceLogger().info("PedoMeter", "mSensorManager == null !!!");
            }
        }
    }

    public void onSensorChanged(SensorEvent sensorEvent) {
        try {
            // Only step-counter events are forwarded. The listener is removed after any event, so
            // each registration yields at most one task.
            if (sensorEvent.sensor.getType() == 19) {
                APExtStepManager.postTask(new AlarmSensorTask(this, sensorEvent));
            }
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error("PedoMeter", th);
        }
        // Unregistering and nulling the manager run even if posting failed, letting the next
        // register call subscribe again.
        this.registered = false;
        if (this.mSensorManager != null) {
            this.mSensorManager.unregisterListener(this);
            this.mSensorManager = null;
            LoggerFactory.getTraceLogger().info("PedoMeter", "APAlarmProcessor unRegister");
        }
    }
}
