package com.alipay.android.phone.mobilesdk.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.android.phone.mobilesdk.monitor.manufacturer.NotificationMonitor;
import com.alipay.android.phone.mobilesdk.monitor.processalive.NetworkStatusMonitor;
import com.alipay.android.phone.mobilesdk.monitor.processalive.ProcessDataReporter;
import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.logmonitor.util.MonitorSPCache;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class ProcessDataReporterTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LoggerFactory.init(app);
        new MonitorContextImpl(app);
    }

    private String performanceLog() throws Exception {
        return ServiceFixture.writtenLog(app, LogCategory.CATEGORY_PERFORMANCE);
    }

    @Test
    public void tickReportsTheMonitorsAndRemembersWhen() throws Exception {
        // the push process's monitors, as ProcessAliveHandler registers them there
        TianyanMonitorDelegator.putProcessAliveReportDelegate(true, "NotificationMonitor", new NotificationMonitor());
        TianyanMonitorDelegator.putProcessAliveReportDelegate(false, "NetworkStatusMonitor", new NetworkStatusMonitor());
        MonitorSPCache.getInstance().putInt("networkBindFailedCount", 3);

        ProcessDataReporter reporter = new ProcessDataReporter(app);
        reporter.lastReportTime = 0;
        reporter.onTimeTickTrigger("main", app, 60000);
        long end = System.currentTimeMillis() + 10000;
        String log = "";
        while (!(log = performanceLog()).contains("ProcessDataMultiply") && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(log, log.contains("ProcessDataOnlyOnce"));
        assertTrue(log, log.contains("ProcessDataMultiply"));
        assertTrue(log, log.contains("bindFailCount"));
        // the first report of a day resets the daily counters
        assertEquals(0, MonitorSPCache.getInstance().getInt("networkBindFailedCount"));
        // the report time is kept: a reporter made later (a new process) waits its three hours
        assertTrue(new ProcessDataReporter(app).lastReportTime > 0);
    }
}
