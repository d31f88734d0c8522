package com.alipay.android.phone.mobilesdk.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.android.phone.mobilesdk.monitor.handlers.TimeTicksHandler;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.tianyan.mobilesdk.CyclicalReportDispatcher;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class MonitorTimeTickTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LoggerFactory.init(app);
        new MonitorContextImpl(app);
    }

    @Test
    public void timeTicksReachTheTickDelegatesAtMostOncePerMinute() {
        final List<Long> spans = new ArrayList<Long>();
        TianyanMonitorDelegator.putTimeTickTriggerDelegate("tick" + System.nanoTime(),
                new TianyanMonitorDelegator.TimeTickTriggerDelegate() {
                    @Override
                    public Object onTimeTickTrigger(String processName, Context context, long timespan) {
                        spans.add(timespan);
                        return null;
                    }
                });
        TimeTicksHandler.getInstance().lastTickMillis = System.currentTimeMillis() - 61000;
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, spans.size());
        assertTrue(spans.get(0) >= 61000);

        // a second tick within the minute is not passed on
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, spans.size());
    }

    @Test
    public void classesMapToTheBundleOfTheirPackage() {
        assertEquals(app.getPackageName(), TianyanLoggingStatus.getBundleByClass(app.getPackageName() + ".ui.HomeActivity"));
        assertNull(TianyanLoggingStatus.getBundleByClass("org.example.Other"));
    }

    @Test
    public void cyclicalReportCollectsEachDelegateAndSurvivesAFailingOne() {
        TianyanMonitorDelegator.putCyclicalReportDelegate("good" + System.nanoTime(), new TianyanMonitorDelegator.CyclicalReportDelegate() {
            @Override
            public Bundle onCyclicalReport(String processName, Context context, long time) {
                Bundle bundle = new Bundle();
                bundle.putString("usage", "42");
                return bundle;
            }
        });
        TianyanMonitorDelegator.putCyclicalReportDelegate("bad" + System.nanoTime(), new TianyanMonitorDelegator.CyclicalReportDelegate() {
            @Override
            public Bundle onCyclicalReport(String processName, Context context, long time) {
                throw new IllegalStateException("broken reporter");
            }
        });
        Map<String, Bundle> reports = CyclicalReportDispatcher.onCyclicalReport(app, System.currentTimeMillis());
        boolean found = false;
        for (Bundle bundle : reports.values()) {
            found |= bundle != null && "42".equals(bundle.getString("usage"));
        }
        assertTrue(found);
    }
}
