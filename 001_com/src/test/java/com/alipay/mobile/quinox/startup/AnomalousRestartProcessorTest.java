package com.alipay.mobile.quinox.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The push process's start history: the fifth start within an hour is logged once and the history starts again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the processor needs no framework
public class AnomalousRestartProcessorTest {

    @Test
    public void fifthPushStartWithinAnHourIsLoggedAndResetsTheHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences sp = app.getSharedPreferences("framework_preferences", 0);
        long now = System.currentTimeMillis();
        sp.edit().putString("processStartTimesPush", (now - 60000) + ":" + (now - 120000)).commit();
        AnomalousRestartProcessor.getInstance().init(app, app.getPackageName() + ":push");
        assertTrue(ServiceFixture.await(() -> sp.getString("processStartTimesPush", "").split(":").length == 3));

        sp.edit().putString("processStartTimesPush", (now - 60000) + ":" + (now - 120000) + ":" + (now - 180000) + ":" + (now - 240000)).commit();
        AnomalousRestartProcessor.getInstance().init(app, app.getPackageName() + ":push");
        assertTrue(ServiceFixture.await(() -> sp.getString("processStartTimesPush", "x").isEmpty()));
        assertTrue(!"-1".equals(sp.getString("pushARLogTime", "-1")));
    }
}
