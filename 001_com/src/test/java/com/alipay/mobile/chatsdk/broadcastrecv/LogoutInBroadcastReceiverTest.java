package com.alipay.mobile.chatsdk.broadcastrecv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.chatsdk.ChatFixture;
import com.alipay.mobile.chatsdk.api.ChatApiFacade;
import com.alipay.mobile.chatsdk.api.ChatMessage;
import com.alipay.mobile.chatsdk.api.ChatSdkService;
import com.alipay.mobile.chatsdk.msg.MsgSend;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class LogoutInBroadcastReceiverTest {

    @Test
    public void startLoginStopsResendingAndMarksUnsentMessagesFailed() throws Exception {
        String user = "2088000000000123";
        MicroApplicationContext framework = ChatFixture.signedIn(user, "chat3@example.com");
        ChatSdkService service = (ChatSdkService) framework.getExtServiceByInterface(ChatSdkService.class.getName());
        final ChatApiFacade api = service.getChatApi("20000042", user);
        ChatMessage msg = new ChatMessage();
        msg.toId = "2015000000000003";
        msg.mType = "text";
        msg.mSum = "unsent";
        msg.mData = "unsent";
        final int localId = api.sendMessage(msg);
        assertFalse(MsgSend.isTaskEmpty());
        assertEquals("sending", api.queryLocalMsgByLocalId(localId).msgStatus);

        // The sign-in part broadcasts this when a new login starts.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("com.alipay.security.startlogin"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MsgSend.isTaskEmpty());
        assertTrue(ServiceFixture.await(() -> "fail".equals(api.queryLocalMsgByLocalId(localId).msgStatus)));
    }
}
