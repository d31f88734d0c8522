package com.alipay.mobile.healthcommon.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.alipay.android.phone.businesscommon.healthcommon.util.JsonUtils;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.healthcommon.stepcounter.APExtStepService;
import com.alipay.mobile.healthcommon.stepcounter.APStepInfo;
import com.alipay.mobile.healthcommon.stepcounter.MultiProcessSpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class ShutdownReceiverTest {

    @Test
    public void powerOffWritesBufferedStepsToTheRecord() throws Exception {
        ServiceFixture.framework();
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<APExtStepService> stepService = Robolectric.buildService(APExtStepService.class,
                new Intent(app, APExtStepService.class).putExtra("cmd", "start"));
        ShadowSensorManager sensors = shadowOf((SensorManager) stepService.get().getSystemService(Context.SENSOR_SERVICE));
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sensors.addSensor(counter);
        stepService.create().startCommand(0, 1);
        assertTrue(ServiceFixture.await(() -> !sensors.getListeners().isEmpty()));
        // fewer new steps than the flush threshold stay in the step process's buffer ...
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[] {1000f}).setTimestamp(1).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[] {1050f}).setTimestamp(2).build());

        // ... until the device powers off
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            String record = MultiProcessSpUtils.getString5(app, "stepRecord");
            List<APStepInfo> saved = record == null ? null : JsonUtils.parseArray(record, APStepInfo.class);
            return saved != null && !saved.isEmpty() && saved.get(saved.size() - 1).getSteps() == 1050;
        }));
    }
}
