package com.alipay.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.quinox.api.activity.LifecycleCallbackManager;
import com.alipay.mobile.tianyanadapter.logging.LoggingReflectedEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class StartupPerformanceHelperTest {

    @Test
    public void aSlowStartIsReportedAndLaterSuggestsAutoStartInANotification() throws Exception {
        StandInServers servers = StandInServers.start();
        servers.config.put("local_notification_delay_on_startup_slow", "{\"enable\":\"true\",\"slow_sec\":\"5\","
                + "\"delay_sec\":\"1\",\"title_en\":\"Slow start\",\"content_en\":\"Allow auto start\"}");
        servers.config.put("permission_guide_autoboot", "[{\"rom\":\"default\",\"title\":\"Auto start\",\"msg\":\"Allow it in settings\"}]");
        MicroApplicationContext framework = ServiceFixture.framework();
        Application app = (Application) framework.getApplicationContext();
        ConfigService config = framework.getExtServiceByInterface(ConfigService.class.getName());
        config.loadConfig();
        assertTrue(ServiceFixture.await(() -> config.getConfig("permission_guide_autoboot") != null));
        // as the client does: its logging reads the config once the boot finished; the home tab is in front
        LoggerFactory.init(app);
        LoggingReflectedEntry.onSetupLogging(app);
        LifecycleCallbackManager.isFrameworkFinished = true;
        LoggerFactory.getLogContext().notifyClientEvent("subappStart", "20000002,NativeApp");
        // the launcher activity noted its start 8 s ago
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putLong("performance_startup", SystemClock.elapsedRealtime() - 8000).commit();

        StartupPerformanceHelper.logStartupPerformance(app, prefs, new Object());

        assertTrue(!prefs.contains("performance_startup"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 20000; // checked 10 s after the start, shown 1 s later
        while (shadowOf(manager).getNotification(1) == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("Slow start", shadowOf(shown).getContentTitle().toString());
        assertEquals("Allow auto start", shadowOf(shown).getContentText().toString());
    }
}
