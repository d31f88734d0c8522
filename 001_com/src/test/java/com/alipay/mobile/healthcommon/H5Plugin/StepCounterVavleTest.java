package com.alipay.mobile.healthcommon.H5Plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.healthcommon.stepcounter.APExtStepService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
}
