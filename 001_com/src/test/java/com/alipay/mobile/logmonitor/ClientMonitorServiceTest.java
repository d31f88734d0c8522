package com.alipay.mobile.logmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alipay.android.phone.mobilesdk.monitor.MonitorContextImpl;
import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.logmonitor.analysis.power.PowerDegradeManager;
import com.alipay.mobile.logmonitor.analysis.traffic.TrafficMonitor;
import com.alipay.mobile.logmonitor.analysis.traffic.TrafficRecord;
import com.alipay.mobile.logmonitor.util.MonitorSPCache;
import com.alipay.mobile.tianyanadapter.logging.LoggingReflectedEntry;
import com.alipay.tianyan.mobilesdk.TianyanLoggingDelegator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.LogServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class ClientMonitorServiceTest {
    private Application app;
    private LogServerStandIn logServer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        logServer = new LogServerStandIn();
        System.setProperty("log.url", "http://127.0.0.1:" + logServer.start(0));
        // as the app starts: logging (pointed at the log host), then its adapter's http client
        LoggerFactory.init(app);
        LoggingReflectedEntry.onSetupLogging(app);
        new MonitorContextImpl(app);
    }

    @After
    public void tearDown() {
        logServer.stop();
        System.clearProperty("log.url");
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    @Test
    public void uploadGathersTheLogFilesAndSendsThemToTheLogHost() throws Exception {
        Behavor behavor = new Behavor();
        behavor.setSeedID("a1.b2.c3");
        LoggerFactory.getBehavorLogger().click(behavor);
        LoggerFactory.getLogContext().upload(LogCategory.CATEGORY_BEHAVIOR);
        // the log thread writes the records, then asks the monitor service to upload them
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        Intent upload = started[0];
        assertEquals(app.getPackageName() + ".monitor.action.sync.mdaplog", upload.getAction());

        Robolectric.buildService(ClientMonitorService.class, upload).create().startCommand(0, 1);
        waitFor(() -> !logServer.uploads.isEmpty());

        assertEquals(1, logServer.uploads.size());
        assertEquals(LogCategory.CATEGORY_BEHAVIOR, logServer.uploads.get(0).bizCode);
        assertTrue(logServer.uploads.get(0).content, logServer.uploads.get(0).content.contains("a1.b2.c3"));
        // the file is deleted once the server has taken it
        final File uploadDir = new File(app.getFilesDir(), "mdap/upload");
        waitFor(() -> uploadDir.list().length == 0);
        assertEquals(0, uploadDir.list().length);
    }

    @Test
    public void refusedUploadKeepsTheFileForTheNextTurn() throws Exception {
        logServer.stop();
        File mdap = new File(app.getFilesDir(), "mdap");
        mdap.mkdirs();
        java.io.FileWriter writer = new java.io.FileWriter(new File(mdap, "main_" + LogCategory.CATEGORY_APPLOG));
        writer.write("line of the app log\n");
        writer.close();
        Intent upload = new Intent(app.getPackageName() + ".monitor.action.sync.mdaplog").setClass(app, ClientMonitorService.class);
        ClientMonitorService service = Robolectric.buildService(ClientMonitorService.class, upload).create().get();
        service.handleAction(upload);
        String[] left = new File(app.getFilesDir(), "mdap/upload").list();
        assertEquals(1, left.length);
        assertTrue(left[0], left[0].endsWith("_main_" + LogCategory.CATEGORY_APPLOG));
    }

    @Test
    public void notedTrafficIsSummedPerUrl() throws Exception {
        ArrayList<TrafficRecord> records = new ArrayList<TrafficRecord>();
        records.add(TrafficRecord.create("https://img.example/a.png", "img.example", 300, 100));
        records.add(TrafficRecord.create("https://img.example/a.png", "img.example", 200, 50));
        Intent note = new Intent(app.getPackageName() + ".monitor.action.NOTE_TRAFIC_CONSUME")
                .setClass(app, ClientMonitorService.class).putParcelableArrayListExtra("TrafficRecordList", records);
        ClientMonitorService service = Robolectric.buildService(ClientMonitorService.class, note).create().get();
        service.handleAction(note);
        String report = TrafficMonitor.getInstance(app).getReportDesc();
        assertTrue(report, report.contains("https://img.example/a.png,500,150"));
    }

    @Test
    public void trafficPowerReportSavesItsBaselineAndWaitsThreeHours() {
        Intent report = new Intent(app.getPackageName() + ".monitor.action.MONITOR_TRAFICPOWER").setClass(app, ClientMonitorService.class);
        ClientMonitorService service = Robolectric.buildService(ClientMonitorService.class, report).create().get();
        MonitorSPCache.getInstance().remove("lastTraficPowerDump");
        service.handleAction(report);
        long reported = MonitorSPCache.getInstance().getLong("lastTraficPowerDump", 0);
        assertTrue(reported > 0);
        assertTrue(MonitorSPCache.getInstance().getLong("traffic_loadSecondTime", 0) > 0);
        service.handleAction(report);
        assertEquals(reported, MonitorSPCache.getInstance().getLong("lastTraficPowerDump", 0));
    }

    @Test
    public void aPendingPowerDegradeIsAppliedOnlyInTheBackground() {
        Intent degrade = new Intent(app.getPackageName() + ".monitor.action.power.degrade").setClass(app, ClientMonitorService.class);
        ClientMonitorService service = Robolectric.buildService(ClientMonitorService.class, degrade).create().get();
        PowerDegradeManager manager = PowerDegradeManager.getInstance(service);
        String wifiScan = app.getPackageName() + ".action.degrade.power.wifiscan";
        // in the foreground a pending degrade is dropped
        TianyanLoggingDelegator.setMonitorBackground(false);
        manager.degradeFlags = PowerDegradeManager.FLAG_SEND_BROADCAST;
        service.handleAction(degrade);
        assertEquals(0, manager.degradeFlags);
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertNotEquals(wifiScan, sent.getAction());
        }
        // in the background wifi scans are told to stop and the main process ends (here at once)
        TianyanLoggingDelegator.setMonitorBackground(true);
        ShadowProcess.setPid(4321);
        manager.degradeFlags = PowerDegradeManager.FLAG_SEND_BROADCAST | PowerDegradeManager.FLAG_NO_DELAY;
        service.handleAction(degrade);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(wifiScan, sent.get(sent.size() - 1).getAction());
        assertTrue(ShadowProcess.wasKilled(4321));
    }

    @Test
    public void aDegradeWithoutNoDelayEndsBothProcessesAfterItsWait() throws Exception {
        Intent degrade = new Intent(app.getPackageName() + ".monitor.action.power.degrade").setClass(app, ClientMonitorService.class);
        ClientMonitorService service = Robolectric.buildService(ClientMonitorService.class, degrade).create().get();
        TianyanLoggingDelegator.setMonitorBackground(true);
        ShadowProcess.setPid(4321);
        // as TrafficPowerSipper sets them for long wifi scans and sensor use
        PowerDegradeManager.getInstance(service).degradeFlags =
                PowerDegradeManager.FLAG_SEND_BROADCAST | PowerDegradeManager.FLAG_KILL_MAIN_PROCESS;
        Thread.currentThread().interrupt(); // cuts the 60 s wait before the end short
        assertEquals("exit 10", ServiceFixture.exitOf(() -> service.handleAction(degrade))); // the exit is seen, not done
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(app.getPackageName() + ".action.degrade.power.wifiscan", sent.get(sent.size() - 1).getAction());
        assertTrue(ShadowProcess.wasKilled(4321));
        assertEquals(0, PowerDegradeManager.getInstance(service).degradeFlags);
        // the report was written before the end
        File report = new File(app.getFilesDir(), "mdap/main_" + LogCategory.CATEGORY_MTBIZREPORT);
        assertTrue(new String(Files.readAllBytes(report.toPath()), "UTF-8").contains("BIZ_FRAME,BACK_EXIT_APP"));
    }
}
