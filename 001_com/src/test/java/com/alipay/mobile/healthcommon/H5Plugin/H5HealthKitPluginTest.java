package com.alipay.mobile.healthcommon.H5Plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.healthcommon.stepcounter.APExtStepService;
import com.alipay.mobile.healthcommon.stepcounter.APMainStepService;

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

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class H5HealthKitPluginTest {

    private static Intent nextStarted(Application app, Class<?> service, String cmd) {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (service.getName().equals(started.getComponent().getClassName()) && cmd.equals(started.getStringExtra("cmd"))) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void pageGetsTodaysStepsFromTheStepCounter() throws Exception {
        ServiceFixture.framework();
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        H5BridgeContext bridge = new H5BridgeContext() {
            public boolean sendBridgeResult(JSONObject result) {
                answer.set(result);
                return true;
            }

            public boolean sendError(H5Event event, H5Event.Error error) {
                return false;
            }
        };
        JSONObject param = new JSONObject();
        param.put("timeout", 20000);
        assertTrue(new H5HealthKitPlugin().handleEvent(new H5Event("healthKitRequest", param, null, null), bridge));

        // the query goes to the step process, which reads the sensor ...
        Intent query = nextStarted(app, APExtStepService.class, "getSteps");
        ServiceController<APExtStepService> stepService = Robolectric.buildService(APExtStepService.class, query);
        ShadowSensorManager sensors = shadowOf((SensorManager) stepService.get().getSystemService(Context.SENSOR_SERVICE));
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sensors.addSensor(counter);
        stepService.create().startCommand(0, 1);
        assertTrue(ServiceFixture.await(() -> !sensors.getListeners().isEmpty()));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[] {1234f}).setTimestamp(1).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[] {1300f}).setTimestamp(2).build());

        // ... and hands the count to the main process's service
        AtomicReference<Intent> toMain = new AtomicReference<>();
        assertTrue(ServiceFixture.await(() -> {
            // the step process retries the hand-over every 500 ms until a reading is buffered
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            toMain.set(nextStarted(app, APMainStepService.class, "getSteps"));
            return toMain.get() != null;
        }));
        Robolectric.buildService(APMainStepService.class, toMain.get()).create().startCommand(0, 2);
        assertTrue(ServiceFixture.await(() -> answer.get() != null));
        assertEquals(0, answer.get().getIntValue("errorCode"));
        assertEquals(66, answer.get().getIntValue("stepCount"));
    }

    @Test
    public void pageGetsErrorWhenNoCountComesInTime() throws Exception {
        ServiceFixture.framework();
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        H5BridgeContext bridge = new H5BridgeContext() {
            public boolean sendBridgeResult(JSONObject result) {
                answer.set(result);
                return true;
            }

            public boolean sendError(H5Event event, H5Event.Error error) {
                return false;
            }
        };
        JSONObject param = new JSONObject();
        param.put("timeout", 200);
        new H5HealthKitPlugin().handleEvent(new H5Event("healthKitRequest", param, null, null), bridge);
        assertTrue(ServiceFixture.await(() -> answer.get() != null));
        assertEquals(1, answer.get().getIntValue("errorCode"));
    }
}
