package com.alipay.mobile.logmonitor.util.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * On heavy sensor use: the device's sensors and their power, into the trace log.
 */
public class SensorDiagnosis {

    public static void diagnose() {
        Context context = LoggerFactory.getLogContext().getApplicationContext();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        StringBuilder sb = new StringBuilder("diagnose");
        for (Sensor sensor : sensorManager.getSensorList(Sensor.TYPE_ALL)) {
            sb.append(", ").append(sensor.getName()).append('=').append(sensor.getPower()).append("mA");
        }
        LoggerFactory.getTraceLogger().info("SensorDiagnosis", sb.toString());
    }
}
