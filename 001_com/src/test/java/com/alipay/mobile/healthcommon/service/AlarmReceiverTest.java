package com.alipay.mobile.healthcommon.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class AlarmReceiverTest {

    @Test
    public void dailyAlarmSetsItselfAgainForTheNextDay() throws Exception {
        ServiceFixture.framework();
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        app.sendBroadcast(new Intent().setClass(app, AlarmReceiver.class).putExtra("alarmType", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ServiceFixture.await(() -> !shadowOf(alarmManager).getScheduledAlarms().isEmpty()));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(0, fired.getIntExtra("alarmType", -1));
    }
}
