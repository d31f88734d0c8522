package com.alipay.mobile.chatsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.chatsdk.api.ChatApiFacade;
import com.alipay.mobile.chatsdk.api.ChatMessage;
import com.alipay.mobile.chatsdk.api.ChatSdkService;
import com.alipay.mobile.chatsdk.db.mgr.ChatMsgDbManager;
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
public class ChatSdkServiceTest {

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
    public void chatMessageFromTheSyncLinkIsStoredAndAcknowledged() throws Exception {
        final String user = "2088000000000121";
        MicroApplicationContext framework = ChatFixture.signedIn(user, "chat1@example.com");
        final SyncServerStandIn server = StandInServers.start().sync;
        String pl = "{\"mFrom\":\"" + PUBLIC_ID + "\",\"mSum\":\"Hello\",\"mType\":\"text\",\"mData\":\"Hello there\",\"bMsgId\":\"b1\",\"bTime\":1000}";
        final String id = server.publish("chat", user, "[" + tunnelMsg("1", "m1", pl) + "]");
        // Nothing here looks the service up: the client's start (ChatPipeLine) has created it and
        // its sync callbacks store the message.
        assertTrue(ServiceFixture.await(() ->
                ChatMsgDbManager.getInstance().chatQueryLocalMsg(user, "20000042", PUBLIC_ID, null, 10, 0).size() == 1));
        List<ChatMessage> msgs = chatApi(framework, user).queryLocalMsg(PUBLIC_ID, null, 10, 0);
        assertEquals("Hello there", msgs.get(0).mData);
        assertEquals("n", msgs.get(0).isRead);
        assertTrue(ServiceFixture.await(() -> !server.unacknowledged().contains(id)));
    }
}
