package com.alipay.pushsdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.alipay.pushsdk.data.PubMsgRecord;
import com.alipay.tianyan.mobilesdk.CyclicalReportDispatcher;
import com.alipay.pushsdk.util.PushPreferences;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.PushConfigStandIn;
import standin.StandInServers;

/**
 * What the push service starts on creation: the config poll (against a config server stand-in),
 * the HttpDNS refresh (once an interval), only below Android 7 the launcher foreground, and the
 * alive time in the monitor's cyclical report.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTasksTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<NotificationService> push;

    @After
    public void tearDown() throws Exception {
        push.destroy();
        // one delayed-message manager a process: the next test's service makes its own
        Field manager = DelayedPushMessageManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    @Test
    public void createdServicePollsThePushConfigAndKeepsTheAnswer() throws Exception {
        PushConfigStandIn server = StandInServers.start().pushConfig;
        server.configId = "cfg-7";
        server.lastPubMsgId = "1200";
        new PushAppInfo(app).setUserId("2088002");
        push = Robolectric.buildService(NotificationService.class).create();
        long end = System.currentTimeMillis() + 40000; // the poll waits 10 s after start
        while (!"1200".equals(new PubMsgRecord(app).getLastPubMsgId()) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        JsonObject request = server.requests.get(server.requests.size() - 1);
        assertEquals("2088002", request.get("userId").getAsString());
        assertTrue(request.has("clientId"));
        assertEquals("cfg-7", PushPreferences.getInstance(app).getString3("PUSH_CFG_ID"));
        assertTrue(PushPreferences.getInstance(app).getLong3("LAST_CONFIG_TIME") > 0);
    }

    @Test
    public void httpDnsIsRefreshedOnceAnIntervalAndNoLauncherForegroundFromAndroid7() throws Exception {
        NotificationService.httpDnsRequestTime = 0;
        push = Robolectric.buildService(NotificationService.class).create();
        NotificationServiceTest.await("HttpDNS refresh", () -> NotificationService.httpDnsRequestTime > 0);
        long refreshed = NotificationService.httpDnsRequestTime;
        new HttpDnsRefreshTask(push.get()).run();
        assertEquals(refreshed, NotificationService.httpDnsRequestTime);
        assertNull(shadowOf(push.get()).getLastForegroundNotification());
    }

    @Test
    public void theServicesAliveTimeGoesIntoTheCyclicalReport() {
        push = Robolectric.buildService(NotificationService.class).create();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        Bundle report = CyclicalReportDispatcher.onCyclicalReport(app, System.currentTimeMillis()).get("PushAliveTime");
        assertEquals("60000", report.getString("PushAliveTime"));
    }
}
