package com.alipay.mobile.healthcommon.stepcounter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;
import com.alipay.mobile.healthcommon.H5Plugin.MetaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

import java.nio.charset.StandardCharsets;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class APStepUploadReceiverTest {

    private static boolean started(Application app, String cmd) {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (APExtStepService.class.getName().equals(started.getComponent().getClassName())
                    && cmd.equals(started.getStringExtra("cmd"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void afterStartASignInIsCheckedWithTheServerAndUploads() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo());
        LoggerFactory.init(RuntimeEnvironment.getApplication()); // as the app's boot does
        StandInServers servers = ServiceFixture.servers();
        servers.gateway.register("alipay.healthcommon.step.query",
                (type, body) -> "{\"success\":true,\"steps\":0}".getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        // the main process's step manager keeps the context it was first made with
        Context stepContext = APMainStepManager.getInstance(app).context;
        shadowOf((SensorManager) stepContext.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        framework.getPipelineByName("com.alipay.mobile.client.STARTED").start();
        // the valve registers the receiver on the pipeline's thread (for sign-ins, then for screen-on)
        assertTrue(ServiceFixture.await(() -> shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(registered -> registered.broadcastReceiver instanceof APStepUploadReceiver)));
        shadowOf(Looper.getMainLooper()).idle();
        servers.login.addAccount("2088000000000078", "walk@example.com", "secret", "Walk");
        ((AuthServiceImpl) framework.getExtServiceByInterface(AuthService.class.getName())).login("walk@example.com", "secret");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ServiceFixture.await(() -> started(app, "upload") || started((Application) stepContext.getApplicationContext(), "upload")));
        assertTrue(stepContext.getSharedPreferences("NewPedoMeter", 4).getBoolean("checkuser", false));
    }

}
