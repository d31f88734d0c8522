package com.alipay.android.phone.mobilesdk.apm.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alipay.android.phone.mobilesdk.apm.APMByHostClassLoader;
import com.alipay.android.phone.mobilesdk.apm.api.APMConstants;
import com.alipay.android.phone.mobilesdk.monitor.MonitorContextImpl;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.tianyan.mobilesdk.CyclicalReportDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Memory watching in the main process, set up as the app's start sets it up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // logging, monitor and APM are set up here as the app would, without its boot
public class MemoryMonitorTest {

    @Test
    public void pagesOfTheActiveUserAreCountedAndTheMemoryHealthIsReported() {
        Thread.currentThread().setName("main"); // as on Android: MainLooperMonitor knows the main thread by its name
        Application app = RuntimeEnvironment.getApplication();
        LoggerFactory.init(app);
        APMByHostClassLoader.beforeSetupApplication(app);
        new MonitorContextImpl(app);

        // the first page brings the user to the front: from then on pages are counted
        Robolectric.buildActivity(Activity.class).create().start().resume();
        Activity second = Robolectric.buildActivity(Activity.class).create().start().resume().pause().stop().destroy().get();
        DetectedEntity pages = MemoryMonitor.getInstance().getDetectedEntities().get(Activity.class.getName());
        assertEquals(1, pages.instanceCount);
        assertEquals(1, pages.baselineCount);
        assertTrue(MemoryMonitor.getInstance().getActivityDestroyEntities().containsKey(second.toString()));

        Bundle health = CyclicalReportDispatcher.onCyclicalReport(app, System.currentTimeMillis()).get("APMAgent.obtainMemoryUsage");
        float score = Float.parseFloat(health.getString(APMConstants.APM_KEY_MEM_HEALTH_SCORE));
        assertTrue(score >= 0 && score <= 100);
        assertTrue(health.getString(APMConstants.APM_KEY_MEM_DETAIL).contains("pss:"));
    }
}
