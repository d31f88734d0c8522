package com.alipay.android.phone.mobilesdk.apm.memory;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Debug;

import com.alipay.android.phone.mobilesdk.apm.APMByHostClassLoader;
import com.alipay.android.phone.mobilesdk.monitor.MonitorContextImpl;
import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDebug;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Activity-leak detection of the main process's memory monitor, set up as the app's start sets it up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = MemoryLeakDetectionTest.ShadowHeapDebug.class) // without the app's boot
public class MemoryLeakDetectionTest {

    /** The VM's live instance count is the device's: here the test says how many the heap holds. */
    @Implements(Debug.class)
    public static class ShadowHeapDebug extends ShadowDebug {
        static long liveInstances = -1;

        @Implementation
        protected static long countInstancesOfClass(Class<?> cls) {
            return liveInstances;
        }
    }

    @Test
    public void aDestroyedPageStillOnTheHeapTwentyMinutesLaterIsReportedAsALeak() throws Exception {
        Thread.currentThread().setName("main"); // as on Android: MainLooperMonitor knows the main thread by its name
        Application app = RuntimeEnvironment.getApplication();
        LoggerFactory.init(app);
        APMByHostClassLoader.beforeSetupApplication(app);
        new MonitorContextImpl(app);
        Robolectric.buildActivity(Activity.class).create().start().resume();
        Robolectric.buildActivity(Activity.class).create().start().resume().pause().stop().destroy();
        MemoryMonitor monitor = MemoryMonitor.getInstance();
        // the sampler's first run (on the APM timer) has begun
        assertTrue(ServiceFixture.await(() -> !monitor.healthSamples.isEmpty()));

        // after a GC the destroyed page is expected gone: its twenty minutes start
        monitor.gcSentinel.clear();
        monitor.runDetecting();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(21));
        // the heap holds it before the GC: the sampler's first run may still reach its own detection now
        ShadowHeapDebug.liveInstances = 1;
        monitor.gcSentinel.clear();
        monitor.runDetecting();

        File log = new File(app.getFilesDir(), "mdap/main_" + LogCategory.CATEGORY_APM);
        assertTrue(ServiceFixture.await(() -> {
            LoggerFactory.getLogContext().flush(LogCategory.CATEGORY_APM, true);
            String written = log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
            return written.contains(",memory,leak,") && written.contains("memVC=android.app.Activity")
                    && written.contains("count=1");
        }));
    }
}
