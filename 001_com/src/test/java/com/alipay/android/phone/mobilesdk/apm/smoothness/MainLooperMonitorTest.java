package com.alipay.android.phone.mobilesdk.apm.smoothness;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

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
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // logging, monitor and APM are set up here as the app would, without its boot
public class MainLooperMonitorTest {

    @Test
    public void aResumedPageIsWatchedAndASlowMessageLowersTheMinutesScore() {
        Thread.currentThread().setName("main"); // as on Android: MainLooperMonitor knows the main thread by its name
        Application app = RuntimeEnvironment.getApplication();
        LoggerFactory.init(app);
        // a device in the smoothness sample: its client id falls in its version's bucket (one in ten)
        int bucket = Math.abs(LoggerFactory.getLogContext().getProductVersion().hashCode()) % 10;
        int n = 0;
        while (Math.abs(("client" + n).hashCode()) % 10 != bucket) {
            n++;
        }
        LoggerFactory.getLogContext().setClientId("client" + n);
        APMByHostClassLoader.beforeSetupApplication(app);
        new MonitorContextImpl(app);
        MainLooperMonitor monitor = MainLooperMonitor.getInstance(app);

        Robolectric.buildActivity(Activity.class).create().start().resume();
        assertTrue(monitor.monitoring);
        // the main looper tells its printer of each message (Robolectric's looper does not, so the test does as
        // Android's Looper would): one message of 700 ms, then another a minute later
        dispatch(monitor, 700);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        dispatch(monitor, 0);
        Bundle fluency = CyclicalReportDispatcher.onCyclicalReport(app, System.currentTimeMillis()).get("APMAgent.obtainFluencyUsage");
        int score = Integer.parseInt(fluency.getString(APMConstants.APM_KEY_FLUENCY_USAGE));
        assertTrue(String.valueOf(score), score >= 80 && score < 100);

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.alipay.mobile.framework.USERLEAVEHINT"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(monitor.monitoring);
    }

    private static void dispatch(MainLooperMonitor monitor, long millis) {
        shadowOf(Looper.getMainLooper()).idle(); // nothing else due: the message ends its frame
        monitor.println(">>>>> Dispatching to Handler (android.os.Handler) {1} null: 0");
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        monitor.println("<<<<< Finished to Handler (android.os.Handler) {1} null");
    }
}
