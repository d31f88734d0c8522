package com.alipay.mobile.chatsdk.broadcastrecv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.chatsdk.ChatFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class MsgDetailBroadcastReceiverTest {

    @Test
    public void anH5MessageDetailOpensThePublicAccountAppWithTheCardsState() throws Exception {
        // the public-account app is a bundle not in this source
        ChatFixture.signedIn("2088000000000171", "msgdetail@example.com", ChatFixture.apps("20000042"));

        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent("NEBULANOTIFY_LIFE_MSG_DETAIL").putExtra("publicId", "2015000000000171").putExtra("cardMsgId", "c1")
                        .putExtra("hasFollowed", "TRUE").putExtra("hasPraised", "no")
                        .putExtra("praiseCount", "12").putExtra("replyCount", "3"));
        shadowOf(Looper.getMainLooper()).idle();
        Bundle params = ChatFixture.App.started.get("20000042");
        assertEquals("msgDetailBroadcast", params.getString("actionType"));
        assertEquals("2015000000000171", params.getString("publicId"));
        assertTrue(params.getBoolean("alreadyFollowed"));
        assertEquals(false, params.getBoolean("alreadyPraised"));
        assertEquals(12L, params.getLong("likeCount"));
        assertEquals(3L, params.getLong("commentCount"));
    }
}
