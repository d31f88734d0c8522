package com.alipay.android.launcher.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LauncherServiceTest {

    /** The next service started with the given class name, skipping the others. */
    private static Intent nextStarted(Application app, String className) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (className.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void theServiceStartsThePedometerAndStaysInTheBackgroundOnNewSystems() throws Exception {
        ServiceFixture.framework();
        Application app = RuntimeEnvironment.getApplication();
        LauncherService.startLauncherService();
        Intent started = nextStarted(app, LauncherService.class.getName());
        assertNotNull(started);

        ServiceController<LauncherService> controller = Robolectric.buildService(LauncherService.class, started).create();
        assertNotNull(nextStarted(app, "com.alipay.mobile.healthcommon.stepcounter.APExtStepService"));
        controller.startCommand(0, 1);

        // Android 7.0 and later: no foreground notification
        assertNull(shadowOf(controller.get()).getLastForegroundNotification());
    }
}
