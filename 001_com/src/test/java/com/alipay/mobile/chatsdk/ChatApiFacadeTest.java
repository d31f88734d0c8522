package com.alipay.mobile.chatsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountShowModel;
import com.alipay.mobile.chatsdk.api.ChatApiFacade;
import com.alipay.mobile.chatsdk.api.ChatMessage;
import com.alipay.mobile.chatsdk.api.ChatSdkService;
import com.alipay.mobile.chatsdk.db.helper.ChatMsgDbHelper;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.publicplatform.relation.biz.FollowAccountBiz;
import com.alipay.publiccore.client.model.FollowAccountInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class ChatApiFacadeTest {

    private static final String USER = "2088000000000181";
    private static final String SHOP = "2015000000000181";

    private static String tunnelMsg(String mId, String text, long time) {
        String pl = "{\"mFrom\":\"" + SHOP + "\",\"mSum\":\"" + text + "\",\"mType\":\"text\",\"mData\":\"" + text
                + " in full\",\"bMsgId\":\"b" + mId + "\",\"bTime\":" + time + "}";
        return "{\"appId\":\"20000042\",\"mk\":\"mk" + mId + "\",\"mct\":" + time + ",\"st\":\"1\",\"mId\":\"" + mId
                + "\",\"pl\":" + new Gson().toJson(pl) + "}";
    }

    @Test
    public void receivedMessagesAreSummarisedReadPinnedMutedDeletedAndCleared() throws Exception {
        MicroApplicationContext framework = ChatFixture.signedIn(USER, "facade@example.com");
        FollowAccountInfo shop = new FollowAccountInfo();
        shop.followObjectId = SHOP;
        shop.name = "Shop";
        // its messages may show as unread (without it they are stored read)
        shop.disturb = true;
        final FollowAccountBiz biz = new FollowAccountBiz();
        biz.updateFollowAccountInfo(USER, shop);
        ChatSdkService service = framework.getExtServiceByInterface(ChatSdkService.class.getName());
        final ChatApiFacade api = service.getChatApi("20000042", USER);
        StandInServers.start().sync.publish("chat", USER, "[" + tunnelMsg("f1", "First", 1000) + "," + tunnelMsg("f2", "Second", 2000) + "]");
        assertTrue(ServiceFixture.await(() -> api.queryUnreadIdByTargetId(SHOP).size() == 2));

        // the summary and the account's row show the newest message (a text's summary is its body) and the unread count
        assertEquals(2, api.getLastSummeryForTarget(SHOP, null).unReadCount);
        assertEquals("Second in full", api.getLastSummeryForTarget(SHOP, null).msg.mSum);
        assertTrue(ServiceFixture.await(() -> "Second in full".equals(biz.getFollowAccountShowModel(USER, SHOP).latestMsg)
                && biz.getFollowAccountShowModel(USER, SHOP).unReadMsgCount == 2));
        // bodies are stored encrypted and read back plain
        Cursor stored = ChatMsgDbHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select mData from chat_message where bMsgId = ?", new String[]{"bf1"});
        assertTrue(stored.moveToFirst());
        assertNotEquals("First in full", stored.getString(0));
        stored.close();

        api.markMsgReadedByTargetId(SHOP);
        assertEquals(0, api.queryUnreadIdByTargetId(SHOP).size());
        assertEquals(0, biz.getFollowAccountShowModel(USER, SHOP).unReadMsgCount);
        api.top(SHOP);
        assertTrue(biz.getFollowAccountShowModel(USER, SHOP).top);
        api.unTop(SHOP);
        assertFalse(biz.getFollowAccountShowModel(USER, SHOP).top);
        api.disturbSwitch(false, SHOP);
        assertFalse(biz.getFollowAccountBaseInfo(USER, SHOP).disturb);

        // deleting the newest message makes the older one the summary
        List<ChatMessage> msgs = api.queryLocalMsg(SHOP, null, 10, 0);
        assertEquals(2, msgs.size());
        ChatMessage second = "bf2".equals(msgs.get(0).bMsgId) ? msgs.get(0) : msgs.get(1);
        api.deleteMsg(second.mId);
        assertEquals("First in full", biz.getFollowAccountShowModel(USER, SHOP).latestMsg);
        assertEquals("First in full", api.queryLocalMsg(SHOP, null, 10, 0).get(0).mData);

        api.clearMsgByTargetId(SHOP);
        assertEquals(0, api.queryLocalMsg(SHOP, null, 10, 0).size());
        assertEquals("", biz.getFollowAccountShowModel(USER, SHOP).latestMsg);
    }
}
