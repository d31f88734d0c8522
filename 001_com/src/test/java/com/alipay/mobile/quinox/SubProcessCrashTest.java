package com.alipay.mobile.quinox;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The Application of a sub process (here the push process) installs the sub-process crash handler: a crash off the main thread is reported (at most two an hour) and the process goes on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // this JVM plays the push process: the test creates the LauncherApplication as Android would there
public class SubProcessCrashTest {

    @Test
    public void workerCrashesInThePushProcessAreReportedAtMostTwiceAnHour() throws Exception {
        Application base = RuntimeEnvironment.getApplication();
        Object bindData = ReflectionHelpers.getField(ActivityThread.currentActivityThread(), "mBoundApplication");
        ReflectionHelpers.setField(bindData, "processName", base.getPackageName() + ":push");
        LauncherApplication app = new LauncherApplication();
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, base.getBaseContext()));
        app.onCreate();

        for (int i = 1; i <= 3; i++) {
            String message = "push worker " + i;
            Thread worker = new Thread(() -> {
                throw new IllegalStateException(message);
            }, "worker");
            worker.start();
            worker.join();
        }
        // the push process reports at most two such crashes an hour
        String log = ServiceFixture.writtenLog(base, LogCategory.CATEGORY_EXCEPTION);
        assertTrue(log, log.contains("MONITORPOINT_IGNORE_CRASH") && log.contains("push worker 2"));
        assertFalse(log, log.contains("push worker 3"));
    }
}
