/*
 * Singleton step-counter sensor listener. onSensorChanged only filters for the step-counter type
 * and posts a SensorEventRunnable to APExtStepManager's queue, so the reading is processed off the
 * sensor callback. The package-private fields are the state that runnable works on. The first
 * reading of each day is saved as JSON under "firstStep" through MultiProcessSpUtils, and
 * getFirstStepToday returns it only while its timestamp falls on the current day.
 */
package com.alipay.mobile.healthcommon.stepcounter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.alipay.android.phone.businesscommon.healthcommon.util.CommonUtils;
import com.alipay.android.phone.businesscommon.healthcommon.util.JsonUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.healthcommon.log.MdapLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class APStepProcessor implements SensorEventListener {
    private static APStepProcessor instance = null;
    APStepInfo stepInfo;
    boolean firstEvent = true;
    boolean initialized = false;
    final Context context;
    SensorManager sensorManager;
    boolean processing = false;
    int lastSensorSteps;
    int baseSteps;
    /** Set by the first sensor event: the counter delivers. */
    boolean hasPermission = false;
    /** Registrations since the last event or no_permission report. */
    int registerCount = 0;
    APStepInfo lastStepInfo;
    int lastSteps;
    /** The step_not_keep_reg flag is read once, at the first event. */
    boolean needCheckKeepReg = true;
    boolean notKeepReg = false;

    /**
     * Only the context from the call that creates the instance is kept; the arguments of later
     * calls are ignored.
     */
    public static APStepProcessor getInstance(Context con) {
        if (instance == null) {
            synchronized (APStepProcessor.class) {
                if (instance == null) {
                    instance = new APStepProcessor(con);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when nothing is stored, when parsing yields null, or when the reading is from
     * an earlier day. For example, a reading saved yesterday at 23:50 reads as null today.
     */
    public static APStepInfo getFirstStepToday(Context context) {
        APStepInfo info;
        String str = MultiProcessSpUtils.getString5(context, "firstStep");
        if (str != null) {
            info = JsonUtils.parseObject(str, APStepInfo.class);
        } else {
            info = null;
        }
        if (info == null || !CommonUtils.isSameDay(info.getTime(), System.currentTimeMillis())) {
            return null;
        }
        return info;
    }

    private APStepProcessor(Context context) {
        this.context = context;
    }

    // Stores the first sensor reading of the day unless one is already saved for today.
    final void saveTodayFirstStep(Context context, int steps, long time) {
        // This check limits the save to once a day. A reading left over from yesterday counts as
        // absent and gets overwritten.
        if (getFirstStepToday(context) == null) {
            APStepInfo info = new APStepInfo("alipay", steps, time);
            boolean success = MultiProcessSpUtils.putString(this.context, "firstStep", JsonUtils.toJSONString(info));
            if (success) {
                LoggerFactory.getTraceLogger().info("PedoMeter", "APStepProcessor#saveTodayFirstStep success time : " + time);
            } else {
                LoggerFactory.getTraceLogger().error("PedoMeter", "APStepProcessor#saveTodayFirstStep error time : " + time);
            }
            // The formatted string only fills the readable "timeS" log field; the raw millisecond
            // value is logged next to it. The event is logged whether or not the save succeeded.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            new MdapLogger("saveTodayFirstStep").addParam("success", Boolean.valueOf(success)).addParam("step", Integer.valueOf(steps))
                    .addParam("time", Long.valueOf(time)).addParam("timeS", format.format(new Date(time))).commit();
        }
    }

    /**
     * Does nothing if sensorManager was never set; any error is logged and swallowed.
     */
    public final void unregisterSensor() {
        try {
            if (this.sensorManager != null) {
                this.sensorManager.unregisterListener(this);
                LoggerFactory.getTraceLogger().info("PedoMeter", "APStepProcessor#unregisterSensor");
            }
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error("PedoMeter", th);
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
        try {
            if (event == null) {
                return;
            }
            if (event.sensor == null) {
                return;
            }
            // 19 is Sensor.TYPE_STEP_COUNTER, which reports steps counted since the device booted.
            // Events from any other sensor type are dropped.
            if (event.sensor.getType() == 19) {
                APExtStepManager.postTask(new SensorEventRunnable(this, event));
            }
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error("PedoMeter", th);
        }
    }
}
