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

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Test
    public void bootBroadcastStoresBootTimeForOtherProcesses() {
        long before = System.currentTimeMillis();
        Application app = RuntimeEnvironment.getApplication();
        // The system hands BOOT_COMPLETED to each receiver of the manifest; this one is the health part's.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, BootReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSharedPreferences("NewPedoMeter", 4).getLong("bootTime", 0) >= before);
    }
}
