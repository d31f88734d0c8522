package com.alipay.android.phone.mobilesdk.apm.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.TrafficStats;
import android.os.Process;

import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.tianyan.mobilesdk.TianyanLoggingDelegator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The night-time traffic watch APMByHostClassLoader puts on the APM timer in every process. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = TrafficAbuseTrackerTaskTest.ShadowUidTraffic.class) // without the app's boot
public class TrafficAbuseTrackerTaskTest {
    private final TimeZone zone = TimeZone.getDefault();

    /** The uid's byte counters are the device's: here the test sets them. */
    @Implements(TrafficStats.class)
    public static class ShadowUidTraffic extends ShadowTrafficStats {
        static long received;

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return received;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        System.setSecurityManager(null);
        TimeZone.setDefault(zone);
    }

    @Test
    public void overFiftyMegabytesOffWifiAtNightEndsTheProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoggerFactory.init(app);
        // three at night, whatever the time now: the watch runs from 0:00 to 6:59 only
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone((3 - hour) * 3600000, "night"));
        TianyanLoggingDelegator.setMonitorBackground(true);
        TrafficAbuseTrackerTask task = new TrafficAbuseTrackerTask(app);
        ShadowUidTraffic.received = 1000;
        task.run(); // the baseline
        ShadowUidTraffic.received += 40L << 20;
        task.run(); // 40 MB more: goes on
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        ShadowUidTraffic.received += 20L << 20;
        assertEquals("exit 10", ServiceFixture.exitOf(task::doJob)); // the exit is seen, not done (run() would catch it)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // the footprint was written before the end
        File footprint = new File(app.getFilesDir(), "mdap/main_" + LogCategory.CATEGORY_FOOTPRINT);
        assertTrue(new String(Files.readAllBytes(footprint.toPath()), "UTF-8").contains("TrafficAbuseTrackerTask,kill process"));
    }
}
