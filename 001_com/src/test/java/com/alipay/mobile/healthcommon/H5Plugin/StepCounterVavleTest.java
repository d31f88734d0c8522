package com.alipay.mobile.healthcommon.H5Plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.healthcommon.stepcounter.APExtStepService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import standin.ConfigServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class StepCounterVavleTest {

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
    public void afterStartASignOutClearsTheStepService() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo());
        LoggerFactory.init(RuntimeEnvironment.getApplication()); // as the app's boot does
        framework.getPipelineByName("com.alipay.mobile.client.STARTED").start();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ServiceFixture.await(() -> {
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.alipay.security.logout"));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            return started(app, "clear");
        }));
    }

    @Test
    public void stepSettingsFromTheServerAreKeptWithinTheirLimits() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo());
        LoggerFactory.init(RuntimeEnvironment.getApplication()); // as the app's boot does
        framework.getPipelineByName("com.alipay.mobile.client.STARTED").start();
        ConfigService config = framework.findServiceByInterface(ConfigService.class.getName());
        ConfigServerStandIn server = ServiceFixture.servers().config;
        SharedPreferences steps = RuntimeEnvironment.getApplication().getSharedPreferences("NewPedoMeter", 4);
        AtomicInteger interval = new AtomicInteger(60000);
        // each load with a new value tells the listener once the valve has registered it
        assertTrue(ServiceFixture.await(() -> {
            server.put("step_rpc_interval", String.valueOf(interval.incrementAndGet()));
            config.loadConfig();
            Thread.sleep(100);
            return steps.getInt("step_rpc_interval", 0) > 60000;
        }));
        server.put("step_mem_steps", "10"); // under the floor of 50
        server.put("step_rpc_interval", "3000"); // under the floor of 5 s
        config.loadConfig();
        assertTrue(ServiceFixture.await(() -> "3000".equals(config.getConfig("step_rpc_interval"))));
        Thread.sleep(200);
        assertFalse(steps.contains("step_mem_steps"));
        assertTrue(steps.getInt("step_rpc_interval", 0) > 60000);
    }
}
