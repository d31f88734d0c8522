package com.alipay.mobile.logmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alipay.android.phone.mobilesdk.monitor.handlers.ProcessAliveHandler;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.api.ClientMonitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class ClientMonitorWakeupReceiverTest {
    private Application app;
    private String pkg;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        // as LauncherApplication does at start: logging, then the monitor of the process
        LoggerFactory.init(app);
        ClientMonitor.createInstance(app);
    }

    private String nextServiceAction() {
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getAction();
    }

    @Test
    public void wakeupStartsTheMonitorTasks() {
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT).setPackage(pkg));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pkg + ".monitor.action.MONITOR_TRAFICPOWER", nextServiceAction());
        assertEquals(pkg + ".monitor.action.sync.mdaplog", nextServiceAction());
        assertEquals(pkg + ".monitor.action.power.degrade", nextServiceAction());
        assertEquals(pkg + ".monitor.action.TIME_TO_COUNT_STEP", nextServiceAction());
        assertNull(nextServiceAction());
    }

    @Test
    public void commandIsForwardedWithItsExtras() {
        Intent command = new Intent(pkg + ".monitor.command").setPackage(pkg)
                .putExtra("action", pkg + ".monitor.action.TRACE_NATIVECRASH")
                .putExtra("filePath", "/data/tombstone_01").putExtra("callStack", "#00 pc 0001").putExtra("isBoot", true);
        app.sendBroadcast(command);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ClientMonitorService.class.getName(), started.getComponent().getClassName());
        assertEquals(pkg + ".monitor.action.TRACE_NATIVECRASH", started.getAction());
        assertEquals("/data/tombstone_01", started.getStringExtra("filePath"));
        assertTrue(started.getBooleanExtra("isBoot", false));
        assertNull(nextServiceAction());
    }

    @Test
    public void bootMarksAutostartAndStartsNoTask() {
        assertEquals(0, ProcessAliveHandler.getAutoStartStatus("test"));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(pkg));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ProcessAliveHandler.getAutoStartStatus("test"));
        assertNull(nextServiceAction());
    }

    @Test
    public void offlineUploadReceiverForcesALogSync() {
        // MdapLogUploadManager enables the receiver before its offline broadcast
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, ClientMonitorExtReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        app.sendBroadcast(new Intent(pkg + ".monitor.action.UPLOAD_MDAP_LOG").setPackage(pkg));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(pkg + ".monitor.action.sync.mdaplog", started.getAction());
        assertTrue(started.getBooleanExtra("isForce", false));
    }
}
