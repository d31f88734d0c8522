package com.alipay.android.phone.mobilesdk.monitor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.alipay.android.phone.mobilesdk.apm.APMByHostClassLoader;
import com.alipay.android.phone.mobilesdk.monitor.handlers.ProcessAliveHandler;
import com.alipay.android.phone.mobilesdk.monitor.handlers.TimeTicksHandler;
import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.tianyan.mobilesdk.CyclicalReportDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** The monitor and APM of the push process, set up as that process's start sets them up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // this process is the push process: the app's boot is the main one's
public class PushProcessMonitorTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo push = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":push", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(push));
        // as the push process starts: logging, its monitor, then APM
        LoggerFactory.init(app);
        new MonitorContextImpl(app);
        APMByHostClassLoader.beforeSetupApplication(app);
    }

    private String performanceLog() throws Exception {
        return ServiceFixture.writtenLog(app, LogCategory.CATEGORY_PERFORMANCE);
    }

    @Test
    public void aTimeTickReportsEveryMonitorOfTheProcessAndTheCyclicalReportItsStorage() throws Exception {
        assertTrue(LoggerFactory.getProcessInfo().isPushProcess());
        ProcessAliveHandler.getInstance().dataReporter.lastReportTime = 0;
        TimeTicksHandler.getInstance().lastTickMillis = System.currentTimeMillis() - 61000;
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + 10000;
        String log = "";
        while (!(log = performanceLog()).contains("ProcessDataMultiply") && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        // icon, notification and storage overview once a day; launches, alive time and network each time
        for (String key : new String[] {"iconIsEqual", "notificationState", "APMAgent.storageUsageOverview",
                "__TOTAL__", "processAliveTime", "bindFailCount"}) {
            assertTrue(key + " in " + log, log.contains(key));
        }

        // the cyclical report carries the storage usage
        File data = new File(app.getFilesDir(), "big.dat");
        Files.write(data.toPath(), new byte[300000]);
        Bundle usage = CyclicalReportDispatcher.onCyclicalReport(app, System.currentTimeMillis()).get("APMAgent.obtainStorageUsage");
        assertTrue(Long.parseLong(usage.getString("SUData")) >= 300000);
        assertTrue(Long.parseLong(usage.getString("storageUsage")) >= 300000);
    }
}
