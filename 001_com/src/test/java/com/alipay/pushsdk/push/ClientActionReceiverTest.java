package com.alipay.pushsdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.pushsdk.util.DataHelper;
import com.alipay.pushsdk.util.PushPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.PushServerStandIn;

/**
 * The push process's receivers: the client's CHECK shows the delayed messages that are due (of the
 * current user only); a network change while the service runs connects the link again.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientActionReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void delay(String key, String userId) throws Exception {
        JSONObject json = new JSONObject().put("k", key).put("title", key).put("showOffset", 1).put("showTimeout", 600000);
        if (userId != null) {
            json.put("userId", userId);
        }
        DelayedPushMessageManager.getInstance(app).addDelayedMessage(DataHelper.parseNotifierInfo(json, false));
    }

    @Test
    public void checkShowsTheCurrentUsersDueDelayedMessages() throws Exception {
        PushConnectConfig.getInstance().setUseAmnet(false);
        new PushAppInfo(app).setUserId("2088001");
        delay("due-mine", "2088001");
        delay("due-other", "2088002");
        Thread.sleep(10);

        app.sendBroadcast(new Intent(app.getPackageName() + ".push.action.CHECK"));
        shadowOf(Looper.getMainLooper()).idle();
        final Intent[] shown = new Intent[1];
        assertTrue(ServiceFixture.await(() -> (shown[0] = NotificationServiceTest.nextStarted(app,
                app.getPackageName() + ".push.action.SHOW_NOTIFICATION")) != null));
        assertEquals("due-mine", shown[0].getStringExtra("push_msg_key"));
        Thread.sleep(200);
        assertNull(NotificationServiceTest.nextStarted(app, app.getPackageName() + ".push.action.SHOW_NOTIFICATION"));
    }

    @Test
    public void networkChangeWhileTheServiceRunsConnectsTheLink() throws Exception {
        PushServerStandIn server = new PushServerStandIn();
        PushPreferences.getInstance(app).putString3("CONNECT_SERVER_LIST", "");
        PushPreferences.getInstance(app).putString3("CONNECT_SERVER_INFO", "127.0.0.1:" + server.start(0));
        ServiceController<NotificationService> push = Robolectric.buildService(NotificationService.class).create();
        try {
            assertEquals(0, server.registrations().size());
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ServiceFixture.await(() -> server.registrations().size() == 1));
        } finally {
            push.destroy();
            server.stop();
            PushPreferences.getInstance(app).putString3("CONNECT_SERVER_INFO", "");
        }
    }
}
