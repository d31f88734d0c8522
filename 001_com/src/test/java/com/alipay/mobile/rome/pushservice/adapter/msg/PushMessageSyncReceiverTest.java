package com.alipay.mobile.rome.pushservice.adapter.msg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alipay.mobile.rome.pushservice.integration.RecvMsgIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageSyncReceiverTest {

    @Test
    public void aSyncedPushMessageGoesToRecvMsgIntentServiceWithItsExtras() {
        Application app = RuntimeEnvironment.getApplication();
        Intent sync = new Intent("com.eg.android.AlipayGphone.push.action.SYNC_PUSH_MESSAGE");
        sync.setPackage(app.getPackageName());
        sync.putExtra("op_type", "removeBizMsg");
        sync.putExtra("bizId", "directMessage");
        app.sendBroadcast(sync);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && started.getComponent() != null
                && !RecvMsgIntentService.class.getName().equals(started.getComponent().getClassName()));
        assertEquals(app.getPackageName() + ".push.action.SYNC_PUSH_MESSAGE", started.getAction());
        assertEquals("removeBizMsg", started.getStringExtra("op_type"));
        assertEquals("directMessage", started.getStringExtra("bizId"));
    }
}
