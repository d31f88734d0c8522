package com.alipay.mobile.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.alipay.mobile.accountauthbiz.AccountFixture;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class NotificationInitVavleTest {

    @Test
    public void aNeverSignedInUserGetsTheReminderOnceWhenItsAlarmFires() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int quietFrom = hour <= 20 ? hour + 2 : 1; // quiet hours that are not now
        StandInServers.start().config.put("android_push_notification_config_v2", "{\"enable\":\"true\",\"delay\":\"2\","
                + "\"en\":\"Sign in to pay\",\"startHour\":\"" + quietFrom + "\",\"endHour\":\"" + (quietFrom + 1) + "\"}");
        MicroApplicationContext framework = AccountFixture.framework(new MetaInfo());
        ConfigService config = framework.getExtServiceByInterface(ConfigService.class.getName());
        config.loadConfig();
        assertTrue(ServiceFixture.await(() -> config.getConfig("android_push_notification_config_v2") != null));

        framework.getPipelineByName("com.alipay.mobile.client.STARTED").start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertTrue(ServiceFixture.await(() -> alarms.peekNextScheduledAlarm() != null));
        long inTwoHours = System.currentTimeMillis() + 2 * 3600 * 1000L;
        assertTrue(Math.abs(alarms.peekNextScheduledAlarm().triggerAtTime - inTwoHours) < 60000);

        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(ServiceFixture.await(() -> shadowOf(manager).getNotification(1) != null));
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("Sign in to pay", shadowOf(shown).getContentText().toString());
        assertNotNull(shown.contentIntent);
        // the task writes the flag after notify, on its own thread
        assertTrue(ServiceFixture.await(() -> "true".equals(app.getSharedPreferences("hasNotify", 0).getString("msg", null))));
    }

    @Test
    public void configuredRemindersOnTheSameDayEachGetTheirOwnAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServers.start().config.put("android_push_notification_config_v2", "{\"enable\":\"true\",\"delay\":\"2\","
                + "\"en\":\"Sign in to pay\",\"config\":[{\"delayDays\":\"1\",\"hour\":\"0\",\"en\":\"First\"},"
                + "{\"delayDays\":\"1\",\"hour\":\"1\",\"en\":\"Second\"}]}");
        MicroApplicationContext framework = AccountFixture.framework(new MetaInfo());
        ConfigService config = framework.getExtServiceByInterface(ConfigService.class.getName());
        config.loadConfig();
        assertTrue(ServiceFixture.await(() -> config.getConfig("android_push_notification_config_v2") != null));

        framework.getPipelineByName("com.alipay.mobile.client.STARTED").start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // the first message and both configured ones
        assertTrue(ServiceFixture.await(() -> alarms.getScheduledAlarms().size() == 3));
    }
}
