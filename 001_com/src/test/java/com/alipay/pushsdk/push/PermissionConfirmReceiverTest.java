package com.alipay.pushsdk.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.pushsdk.util.PushPreferences;
import com.ta.utdid2.device.UTDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The storage permission broadcast (sent by the launcher) makes the push side keep the device's utdid. */
@RunWith(RobolectricTestRunner.class)
public class PermissionConfirmReceiverTest {

    @Test
    public void storagePermissionBroadcastSavesTheDeviceId() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        DeviceInfo.createInstance(app);
        app.sendBroadcast(new Intent("com.eg.android.AlipayGphone.permission.storage.ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationServiceTest.await("device id", new Callable<Boolean>() {
            public Boolean call() {
                return PushPreferences.getInstance(app).getString3("deviceId") != null;
            }
        });
        assertEquals(UTDevice.getUtdid(app), PushPreferences.getInstance(app).getString3("deviceId"));
    }
}
