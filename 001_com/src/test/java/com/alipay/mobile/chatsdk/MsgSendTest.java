package com.alipay.mobile.chatsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.chatsdk.api.ChatApiFacade;
import com.alipay.mobile.chatsdk.api.ChatMessage;
import com.alipay.mobile.chatsdk.api.ChatSdkService;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.StandInServers;
import standin.SyncServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class MsgSendTest {

    private static final String PUBLIC_ID = "2015000000000001";

    private static ChatApiFacade chatApi(MicroApplicationContext framework, String userId) {
        ChatSdkService service = (ChatSdkService) framework.getExtServiceByInterface(ChatSdkService.class.getName());
        return service.getChatApi("20000042", userId);
    }

    private static String tunnelMsg(String st, String mId, String pl) {
        return "{\"appId\":\"20000042\",\"mk\":\"mk" + mId + "\",\"mct\":1000,\"st\":\"" + st + "\",\"mId\":\"" + mId
                + "\",\"pl\":" + new Gson().toJson(pl) + "}";
    }

    @Test
    public void sentMessageGoesUpTheLinkAndTheServersAckMarksItSent() throws Exception {
        final String user = "2088000000000122";
        MicroApplicationContext framework = ChatFixture.signedIn(user, "chat2@example.com");
        final SyncServerStandIn server = StandInServers.start().sync;
        final ChatApiFacade api = chatApi(framework, user);
        ChatMessage msg = new ChatMessage();
        msg.toId = PUBLIC_ID;
        msg.mType = "text";
        msg.mSum = "Hi";
        msg.mData = "Hi from me";
        msg.bTime = 2000;
        final int localId = api.sendMessage(msg);
        assertTrue(localId > 0);
        final String tunnelId = localId + "|2000";
        assertTrue(ServiceFixture.await(() -> server.received().toString().contains(tunnelId)));
        assertEquals("sending", api.queryLocalMsgByLocalId(localId).msgStatus);

        server.publish("chat", user, "[" + tunnelMsg("2", tunnelId, "{}") + "]");
        assertTrue(ServiceFixture.await(() -> "success".equals(api.queryLocalMsgByLocalId(localId).msgStatus)));
    }
}
