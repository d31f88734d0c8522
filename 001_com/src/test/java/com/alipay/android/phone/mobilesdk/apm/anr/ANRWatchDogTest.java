package com.alipay.android.phone.mobilesdk.apm.anr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.MonitorLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // logging is set up here as the app would, without its boot
public class ANRWatchDogTest {

    @Test
    public void aStalledMainThreadIsReportedWithTheCrashHandlersText() {
        Application app = RuntimeEnvironment.getApplication();
        LoggerFactory.init(app);
        LoggerFactory.getLogContext().setupExceptionHandler((thread, throwable) -> "bundle-x:1.0", 0);
        final List<Object[]> reports = new ArrayList<Object[]>();
        LoggerFactory.setMonitorLogger((MonitorLogger) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {MonitorLogger.class}, (proxy, method, args) -> {
                    if ("mtBizReport".equals(method.getName())) {
                        reports.add(args);
                    }
                    return null;
                }));
        try {
            ANRWatchDog watchDog = new ANRWatchDog();
            watchDog.doJob();
            watchDog.doJob(); // the main thread has not run the tick posted by the first run
            assertEquals(1, reports.size());
            assertEquals("1000", reports.get(0)[2]);
            assertEquals("bundle-x:1.0", ((Map) reports.get(0)[3]).get("bundleUpdates"));
            shadowOf(Looper.getMainLooper()).idle();
            watchDog.doJob(); // it has now
            assertEquals(1, reports.size());
        } finally {
            LoggerFactory.setMonitorLogger(null);
        }
    }
}
