package com.alipay.android.phone.mobilesdk.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.android.phone.mobilesdk.monitor.handlers.FrameworkBackgroundHandler;
import com.alipay.android.phone.mobilesdk.monitor.handlers.MonitorBackgroundHandler;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class MonitorContextImplTest {
    private Application app;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        Thread.currentThread().setName("main"); // as on Android: MainLooperMonitor knows the main thread by its name
        app = RuntimeEnvironment.getApplication();
        LoggerFactory.init(app);
        // the monitor of this process, as ClientMonitor.createInstance builds it at start
        new MonitorContextImpl(app);
        TianyanMonitorDelegator.putClientAutoEventDelegate("test" + System.nanoTime(),
                new TianyanMonitorDelegator.ClientAutoEventDelegate() {
                    @Override
                    public Object onMonitorBackground(String processName, Context context, String trigger, long time) {
                        events.add("background:" + trigger);
                        return null;
                    }

                    @Override
                    public Object onMonitorForeground(String processName, Context context, String trigger, long time) {
                        events.add("foreground:" + trigger);
                        return null;
                    }
                });
    }

    @Test
    public void activitiesSwitchTheMonitorBetweenForegroundAndBackground() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create().start().resume();
        assertFalse(TianyanLoggingStatus.isMonitorBackground());
        assertTrue(events.toString(), events.get(events.size() - 1).startsWith("foreground:"));

        // a second activity over the first keeps the app in the foreground
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create().start().resume();
        first.pause().stop();
        assertFalse(TianyanLoggingStatus.isMonitorBackground());

        events.clear();
        second.pause().stop();
        assertEquals("[background:AfterActivityOnStop]", events.toString());
        assertTrue(TianyanLoggingStatus.isMonitorBackground());

        // in the background the one- and five-minute jobs wait; the first one marks strict background
        MonitorBackgroundHandler handler = MonitorBackgroundHandler.getInstance();
        assertNotNull(handler.oneMinuteJob);
        assertNotNull(handler.fiveMinuteJob);
        handler.oneMinuteJob.run();
        assertTrue(TianyanLoggingStatus.isStrictBackground());

        // back to the foreground: the jobs are dropped and the strict flag cleared
        events.clear();
        ActivityController<Activity> third = Robolectric.buildActivity(Activity.class).create().start();
        assertEquals("[foreground:BeforeActivityOnCreate]", events.toString());
        assertNull(handler.oneMinuteJob);
        assertFalse(TianyanLoggingStatus.isStrictBackground());
        third.stop();
    }

    @Test
    public void leaveHintAndForegroundBroadcastsDriveTheFrameworkBackgroundJobs() {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        broadcasts.sendBroadcast(new Intent("com.alipay.mobile.framework.USERLEAVEHINT"));
        shadowOf(Looper.getMainLooper()).idle();
        FrameworkBackgroundHandler handler = FrameworkBackgroundHandler.getInstance();
        assertTrue(TianyanLoggingStatus.isFrameworkBackground());
        assertNotNull(handler.oneMinuteJob);
        assertNotNull(handler.oneHourJob);

        broadcasts.sendBroadcast(new Intent("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TianyanLoggingStatus.isFrameworkBackground());
        assertNull(handler.oneMinuteJob);
        assertNull(handler.oneHourJob);
    }

    @Test
    public void backgroundJobsCanBeSwitchedOffByConfig() {
        com.alipay.tianyan.mobilesdk.TianyanLoggingDelegator.putConfigServiceDelegate(
                new com.alipay.tianyan.mobilesdk.TianyanLoggingDelegator.ConfigServiceDelegate() {
                    @Override
                    public String getConfigValueByKey(String key, String defVal) {
                        return "monitor_FrameworkBgDisable".equals(key) ? "1" : defVal;
                    }
                });
        try {
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND"));
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.alipay.mobile.framework.USERLEAVEHINT"));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(TianyanLoggingStatus.isFrameworkBackground());
            assertNull(FrameworkBackgroundHandler.getInstance().oneMinuteJob);
        } finally {
            com.alipay.tianyan.mobilesdk.TianyanLoggingDelegator.putConfigServiceDelegate(null);
        }
    }
}
