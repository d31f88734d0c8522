package com.alipay.mobile.healthcommon.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class BootReceiverTest {

    @Test
    public void bootBroadcastStoresBootTimeForOtherProcesses() {
        long before = System.currentTimeMillis();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSharedPreferences("NewPedoMeter", 4).getLong("bootTime", 0) >= before);
    }
}
