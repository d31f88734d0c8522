package com.alipay.pushsdk.push.packetListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alipay.mobile.common.logging.api.monitor.DataflowID;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.logmonitor.analysis.TrafficPowerHandler;
import com.alipay.mobile.logmonitor.analysis.traffic.TrafficRecord;
import com.alipay.pushsdk.push.NotificationServiceTest;
import com.alipay.pushsdk.push.PushConnectConfig;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.util.PushPreferences;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.PushServerStandIn;

/** A batch of notices from the push server: each is handed on to be shown, and its traffic noted per biz for the monitor. */
@RunWith(RobolectricTestRunner.class)
public class SyncPacketListenerImplTest {

    private static JsonObject notice(String key, String biz) {
        JsonObject notice = new JsonObject();
        notice.addProperty("k", key);
        notice.addProperty("title", key);
        notice.addProperty("noticeExt", "{\"biz\":\"{\\\"bBId\\\":\\\"" + biz + "\\\"}\"}");
        return notice;
    }

    @Test
    public void batchIsShownAndItsTrafficNotedPerBiz() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        PushServerStandIn server = new PushServerStandIn();
        PushPreferences.getInstance(app).putString3("CONNECT_SERVER_LIST", "");
        PushPreferences.getInstance(app).putString3("CONNECT_SERVER_INFO", "127.0.0.1:" + server.start(0));
        PushConnectConfig.getInstance().setUseAmnet(false);
        final PushManager manager = PushManager.getInstance(app);
        try {
            manager.connect("0");
            assertTrue(ServiceFixture.await(() -> manager.accountRegistered));
            JsonArray batch = new JsonArray();
            batch.add(notice("b1", "bill"));
            batch.add(notice("b2", "bill"));
            server.publishBatch(batch);
            final String show = app.getPackageName() + ".push.action.SHOW_NOTIFICATION";
            final ArrayList<String> shown = new ArrayList<String>();
            assertTrue(ServiceFixture.await(() -> {
                Intent intent = NotificationServiceTest.nextStarted(app, show);
                if (intent != null) {
                    shown.add(intent.getStringExtra("push_msg_key"));
                }
                return shown.size() == 2;
            }));
            assertEquals("b2", shown.get(1));

            // the traffic listener may run after the one that shows (the dispatcher's listener order is unspecified)
            final Intent[] noted = new Intent[1];
            assertTrue(ServiceFixture.await(() -> {
                TrafficPowerHandler.getInstance().flushTrafficConsume();
                return (noted[0] = NotificationServiceTest.nextStarted(app, app.getPackageName() + ".monitor.action.NOTE_TRAFIC_CONSUME")) != null;
            }));
            ArrayList<TrafficRecord> records = noted[0].getParcelableArrayListExtra("TrafficRecordList");
            assertEquals(DataflowID.AMNET_PUSH.getDes() + "_bill", records.get(0).url);
        } finally {
            manager.stopPush();
            server.stop();
            PushPreferences.getInstance(app).putString3("CONNECT_SERVER_INFO", "");
        }
    }
}
