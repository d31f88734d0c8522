package com.alipay.mobile.base.poweroptimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;

import standin.ConfigServerStandIn;

/** The tasks and receivers the launcher's MetaInfo registers on the client's start pipelines and messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the tasks run on the framework alone, without the app's boot
public class LauncherTasksTest {

    @Test
    public void clientStartCountsTheLaunchClearsTheStartupRecordAndLoadsConfig() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework(new com.alipay.android.launcher.MetaInfo());
        Application app = RuntimeEnvironment.getApplication();
        ServiceFixture.servers().config.put("ForegroundServiceBlackList", "vendorB");
        SharedPreferences record = app.getSharedPreferences("framework_preferences", 0);
        record.edit().putString("key_process_startup_record", "1").commit();
        ConfigService config = framework.findServiceByInterface(ConfigService.class.getName());

        framework.getPipelineByName("com.alipay.mobile.client.STARTED").start();
        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return !record.contains("key_process_startup_record")
                    && !app.getSharedPreferences("ProcUtil.sp", 0).getString("kRecordMap", "").isEmpty()
                    && "vendorB".equals(config.getConfig("ForegroundServiceBlackList"));
        }));
    }

    @Test
    public void frameworkInitAddsThisStartToTheStartupRecordAndKeepsTheSplashSetting() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework(new com.alipay.android.launcher.MetaInfo());
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences record = app.getSharedPreferences("framework_preferences", 0);
        long earlier = System.currentTimeMillis() - 60000;
        record.edit().putString("key_process_startup_record", String.valueOf(earlier)).commit();
        // the server turns the splash preview off: the welcome page keeps its full time from the next start
        ServiceFixture.servers().config.put("SplashScreenCutTime", "no");
        ConfigService config = framework.findServiceByInterface(ConfigService.class.getName());
        config.loadConfig();
        assertTrue(ServiceFixture.await(() -> "no".equals(config.getConfig("SplashScreenCutTime"))));

        framework.getPipelineByName("com.alipay.mobile.framework.INITED").start();
        assertTrue(ServiceFixture.await(() -> new File(app.getFilesDir(), "splash_cutime_mark").exists()));
        assertTrue(ServiceFixture.await(() -> record.getString("key_process_startup_record", "").endsWith("," + earlier)));
    }

    @Test
    public void returningToAPageReloadsConfig() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework(new com.alipay.android.launcher.MetaInfo());
        ConfigServerStandIn server = ServiceFixture.servers().config;
        server.put("UseLogHttpClientConfig", "on");
        ConfigService config = framework.findServiceByInterface(ConfigService.class.getName());

        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcastSync(new Intent("com.alipay.mobile.framework.ACTIVITY_RESUME"));
        assertTrue(ServiceFixture.await(() -> "on".equals(config.getConfig("UseLogHttpClientConfig"))));
    }

    @Test
    public void aForeignLibraryOnARootedDeviceShowsTheExitDialogWhenTheUserComesBack() throws Exception {
        Thread.currentThread().setName("main");
        MicroApplicationContext framework = ServiceFixture.framework(new com.alipay.android.launcher.MetaInfo());
        ServiceFixture.servers().config.put("inject_kill", "true");
        ConfigService config = framework.findServiceByInterface(ConfigService.class.getName());
        config.loadConfig();
        assertTrue(ServiceFixture.await(() -> "true".equals(config.getConfig("inject_kill"))));
        // a rooted device (ro.secure 0) whose process maps (this JVM's own) hold libraries outside the system and app dirs
        ShadowSystemProperties.override("ro.secure", "0");
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        framework.updateActivity(top);

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        broadcasts.sendBroadcastSync(new Intent("com.alipay.mobile.framework.USERLEAVEHINT"));
        broadcasts.sendBroadcastSync(new Intent("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND"));
        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        }));
        Button detail = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(top.getString(com.alipay.android.tablauncher.R.string.detail), detail.getText().toString());
        // the detail button opens the help page and ends the client
        detail.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(top).getNextStartedActivity().getAction());
        assertTrue(top.isFinishing());
    }
}
