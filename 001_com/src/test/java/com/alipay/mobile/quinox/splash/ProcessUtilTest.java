package com.alipay.mobile.quinox.splash;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The half-hourly launch statistics, kept by the manifest's WorkerReceiver from its broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the receiver needs no framework
public class ProcessUtilTest {

    @Test
    public void uiLaunchIsCountedByTheWorkerReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        ProcessUtil.recordUILaunch(app);
        shadowOf(Looper.getMainLooper()).idle();
        String map = app.getSharedPreferences("ProcUtil.sp", 0).getString("kRecordMap", "");
        assertTrue(map, map.contains("1"));
    }
}
