package com.alipay.mobile.chatsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.chatsdk.api.ChatApiFacade;
import com.alipay.mobile.chatsdk.api.ChatMessage;
import com.alipay.mobile.chatsdk.api.ChatSdkService;
import com.alipay.mobile.chatsdk.msg.MsgSend;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServers;
import standin.SyncServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class MsgSendRetryTest {

    @Test
    public void unansweredMessageIsSentFiveTimesFourSecondsApartThenMarkedFailed() throws Exception {
        String user = "2088000000000125";
        MicroApplicationContext framework = ChatFixture.signedIn(user, "chat5@example.com");
        SyncServerStandIn server = StandInServers.start().sync;
        ChatSdkService service = (ChatSdkService) framework.getExtServiceByInterface(ChatSdkService.class.getName());
        ChatApiFacade api = service.getChatApi("20000042", user);
        ChatMessage msg = new ChatMessage();
        msg.toId = "2015000000000004";
        msg.mType = "text";
        msg.mSum = "no answer";
        msg.mData = "no answer";
        msg.bTime = 3000;
        long start = System.currentTimeMillis();
        int localId = api.sendMessage(msg);
        while (!"fail".equals(api.queryLocalMsgByLocalId(localId).msgStatus) && System.currentTimeMillis() - start < 30000) {
            Thread.sleep(100);
        }
        assertEquals("fail", api.queryLocalMsgByLocalId(localId).msgStatus);
        assertTrue(System.currentTimeMillis() - start >= 19000);
        int sent = 0;
        for (JsonObject up : server.received()) {
            if (up.toString().contains(localId + "|3000")) {
                sent++;
            }
        }
        assertEquals(5, sent);
        assertTrue(ServiceFixture.await(() -> MsgSend.isTaskEmpty()));
    }
}
