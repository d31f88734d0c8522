package com.alipay.mobile.logmonitor.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.phone.mobilesdk.monitor.MonitorContextImpl;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.DataflowID;
import com.alipay.mobile.common.logging.api.monitor.DataflowModel;
import com.alipay.mobile.logmonitor.analysis.traffic.TrafficRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class TrafficPowerHandlerTest {
    private Application app;
    private MonitorContextImpl monitor;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LoggerFactory.init(app);
        monitor = new MonitorContextImpl(app);
        TrafficPowerHandler.getInstance().flushTrafficConsume();
        while (shadowOf(app).getNextStartedService() != null) {
            // what earlier tests left pending is not this test's
        }
    }

    private ArrayList<TrafficRecord> sentRecords() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(app.getPackageName() + ".monitor.action.NOTE_TRAFIC_CONSUME", intent.getAction());
        return intent.getParcelableArrayListExtra("TrafficRecordList");
    }

    @Test
    public void aLargeTransferGoesToTheMonitorServiceAtOnce() {
        monitor.noteTraficConsume(DataflowModel.obtain(DataflowID.HTTPCLIENT_RPC, "https://gw.example/mgw.htm", 2000, 60000, "rpc"));
        ArrayList<TrafficRecord> records = sentRecords();
        assertEquals(1, records.size());
        assertEquals("gw.example", records.get(0).source);
    }

    @Test
    public void smallTransfersWaitAndSyncTrafficIsSplitByTag() {
        monitor.noteTraficConsume(DataflowModel.obtain(DataflowID.AMNET_SYNC, null, 10, 100, "TAG_A,TAG_B"));
        assertNull(shadowOf(app).getNextStartedService());
        TrafficPowerHandler.getInstance().flushTrafficConsume();
        ArrayList<TrafficRecord> records = sentRecords();
        assertEquals(2, records.size());
        assertEquals(DataflowID.AMNET_SYNC.getDes() + "_TAG_A", records.get(0).url);
        assertEquals(55, records.get(1).bytesReceived + records.get(1).bytesSent);
    }

    @Test
    public void degradedHostsAndUrlsAreRefused() {
        TrafficPowerHandler handler = TrafficPowerHandler.getInstance();
        // what ClientMonitor.updateTraficDegradeCfg keeps from the "trafic_degrade_cfg" config
        handler.context.getSharedPreferences("trafficDegrade", Context.MODE_MULTI_PROCESS).edit().clear()
                .putString("img.example", "host").putString("https://cdn.example/big.zip", "url").commit();
        assertFalse(handler.isTrafficConsumeAccept(null, "https://img.example/a.png"));
        assertFalse(handler.isTrafficConsumeAccept("cdn.example", "https://cdn.example/big.zip"));
        assertTrue(handler.isTrafficConsumeAccept("cdn.example", "https://cdn.example/small.png"));
        // with the traffic limit off every request passes
        LoggerFactory.getLogContext().putContextParam("enableTrafficLimit", "false");
        assertTrue(handler.isTrafficConsumeAccept(null, "https://img.example/a.png"));
        LoggerFactory.getLogContext().putContextParam("enableTrafficLimit", "true");
    }
}
