package com.alipay.android.phone.mobilesdk.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.android.phone.mobilesdk.apm.api.APMFactory;
import com.alipay.android.phone.mobilesdk.apm.service.APMInnerService;
import com.alipay.android.phone.mobilesdk.apm.service.IAPMInnerService;
import com.alipay.android.phone.mobilesdk.apm.smoothness.SmoothnessEventHandler;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.api.ClientMonitorAgent;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class APMByHostClassLoaderTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LoggerFactory.init(app);
        // as LauncherApplication calls it by reflection in the main process
        APMByHostClassLoader.setPostInit();
        APMByHostClassLoader.beforeSetupApplication(app);
    }

    @Test
    public void setupBindsOneAgentForAPMAndTheMonitor() {
        assertTrue(APMFactory.getAPMAgent() instanceof APMAgentImpl);
        assertSame(APMFactory.getAPMAgent(), ClientMonitorAgent.getAPMAgent());
    }

    @Test
    public void smoothnessUnitsAreTimedBetweenStartAndEnd() {
        Bundle start = new Bundle();
        start.putString("SMOOTH_MONITOR_UNIT_TYPE", "APP");
        start.putString("SMOOTH_MONITOR_UNIT_ID", "20000001");
        start.putString("UNIT_MONITOR_CONTROL", "UNIT_MONITOR_START");
        APMFactory.getAPMAgent().handleSmoothnessEvent(start);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Bundle end = new Bundle(start);
        end.putString("UNIT_MONITOR_CONTROL", "UNIT_MONITOR_END");
        APMFactory.getAPMAgent().handleSmoothnessEvent(end);

        SmoothnessEventHandler handler = SmoothnessEventHandler.getInstance(app);
        assertEquals(30000, handler.typeMap.get("APP").units.get("20000001").totalTime);
        // no lag in those 30 s: the unit scores 100
        assertEquals("20000001#100.00", handler.collectReport("APP"));
    }

    @Test
    public void innerServiceHandsTheCyclicalReportsToAnotherProcess() throws Exception {
        TianyanMonitorDelegator.putCyclicalReportDelegate("usage" + System.nanoTime(), new TianyanMonitorDelegator.CyclicalReportDelegate() {
            @Override
            public Bundle onCyclicalReport(String processName, Context context, long time) {
                Bundle bundle = new Bundle();
                bundle.putString("extraUsage", "7");
                return bundle;
            }
        });
        APMInnerService service = Robolectric.buildService(APMInnerService.class).create().get();
        IAPMInnerService inner = IAPMInnerService.Stub.asInterface(service.onBind(new Intent(app, APMInnerService.class)));
        List<Bundle> usages = inner.obtainExtraUsages(60000);
        assertNotNull(usages);
        boolean found = false;
        for (Bundle bundle : usages) {
            found |= bundle != null && "7".equals(bundle.getString("extraUsage"));
        }
        assertTrue(found);
    }
}
