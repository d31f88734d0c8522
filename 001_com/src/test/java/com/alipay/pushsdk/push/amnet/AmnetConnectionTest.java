package com.alipay.pushsdk.push.amnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.rpc.ProtoCoder;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.pushcore.biz.link.PushInit;
import com.alipay.pushsdk.push.NotificationService;
import com.alipay.pushsdk.push.NotificationServiceTest;
import com.alipay.pushsdk.push.PushAppInfo;
import com.alipay.pushsdk.push.PushConnectConfig;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.util.PushCfgPreference;
import com.alipay.pushsdk.util.PushPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;

import standin.AmnetServerStandIn;

/**
 * Push over the shared long link (amnet, its server a stand-in): the activation carries the push
 * registration; the server's notice is handed on and acknowledged, its device token, config and
 * alive commands are kept.
 */
@RunWith(RobolectricTestRunner.class)
public class AmnetConnectionTest {

    @Test
    public void registersOverTheSharedLinkAndHandlesTheServersCommands() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        AmnetServerStandIn server = new AmnetServerStandIn();
        System.setProperty("amnet.url", "tcp://127.0.0.1:" + server.start(0));
        System.setProperty("push.amnet", "true");
        DeviceInfo.createInstance(app);
        new PushAppInfo(app).setUserId("2088001");
        ServiceController<NotificationService> push = Robolectric.buildService(NotificationService.class,
                new Intent(app.getPackageName() + ".push.action.START_PUSHSERVICE")).create().startCommand(0, 1);
        try {
            assertTrue(ServiceFixture.await(() -> PushManager.getInstance(app).registered));
            PushInit init = ProtoCoder.decode(server.inits().get(0).get((byte) 4), PushInit.class);
            assertEquals("alipayclient", init.appId);
            assertEquals(Integer.valueOf(100), init.commandType);

            server.push(new JSONObject().put("commandType", 13).put("k", "a1").put("title", "Hi").toString());
            final String show = app.getPackageName() + ".push.action.SHOW_NOTIFICATION";
            final Intent[] shown = new Intent[1];
            assertTrue(ServiceFixture.await(() -> (shown[0] = NotificationServiceTest.nextStarted(app, show)) != null));
            assertEquals("Hi", shown[0].getStringExtra("push_show_title"));
            assertTrue(ServiceFixture.await(() -> server.posts().size() == 1));
            JSONObject ack = new JSONObject(server.posts().get(0));
            assertEquals("a1", ack.getString("k"));
            assertEquals(104, ack.getInt("commandType"));

            server.push(new JSONObject().put("commandType", 18).put("deviceToken", "tok-1")
                    .put("imei", DeviceInfo.getInstance().getDefImei()).toString());
            server.push(new JSONObject().put("commandType", 19).put("wl", "w1").put("sl", "s1").toString());
            server.push(new JSONObject().put("commandType", 20).toString());
            assertTrue(ServiceFixture.await(() -> app.getSharedPreferences("AlivePacketListener", Context.MODE_MULTI_PROCESS)
                    .getString("updateTime", null) != null));
            assertEquals("tok-1", PushPreferences.getInstance(app).getString3("lastDeviceToken"));
            assertEquals("w1", PushCfgPreference.getWhiteShow(app));
        } finally {
            push.destroy();
            PushConnectConfig.getInstance().setUseAmnet(false);
            System.clearProperty("push.amnet");
            System.clearProperty("amnet.url");
            server.stop();
        }
    }
}
