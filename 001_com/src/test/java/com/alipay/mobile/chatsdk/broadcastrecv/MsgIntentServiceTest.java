package com.alipay.mobile.chatsdk.broadcastrecv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.android.phone.publicplatform.common.api.DaoHelper;
import com.alipay.mobile.chatsdk.ChatFixture;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.life.model.bean.LifeBroadcastMsg;
import com.alipay.mobile.publicplatform.relation.biz.FollowAccountBiz;
import com.alipay.publiccore.client.model.FollowAccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class MsgIntentServiceTest {

    private static final String USER = "2088000000000161";
    private static final String VIP = "2015000000000161";

    /** The recent list's action on the vip account's row, handed by the receiver to the service and run there. */
    private static void rowAction(String action) {
        Application app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(action).putExtra("itemType", "public_vip").putExtra("itemId", VIP));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MsgIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MsgIntentService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void pinningAndDeletingAVipAccountsRowRunInTheServiceAndDeletingMarksItsLifeBroadcastsDeleted() throws Exception {
        ChatFixture.signedIn(USER, "msgservice@example.com");
        FollowAccountInfo vip = new FollowAccountInfo();
        vip.followObjectId = VIP;
        vip.name = "Bank";
        vip.vip = "1";
        vip.latestMsg = "Your bill";
        final FollowAccountBiz biz = new FollowAccountBiz();
        biz.updateFollowAccountInfo(USER, vip);
        assertFalse(biz.getFollowAccountShowModel(USER, VIP).top);

        rowAction("com.alipay.socialsdk.recentmarktop");
        assertTrue(ServiceFixture.await(() -> biz.getFollowAccountShowModel(USER, VIP).top));
        // deleting the row also marks the account's life broadcasts in the life database deleted
        LifeBroadcastMsg broadcast = new LifeBroadcastMsg();
        broadcast.publicId = VIP;
        broadcast.msgId = "lb1";
        broadcast.msgTime = 1000;
        assertTrue(DaoHelper.getBroadcastMsgDaoInstance().createOrUpdateMessages(Collections.singletonList(broadcast)));
        assertEquals(1, DaoHelper.getBroadcastMsgDaoInstance().queryMessages(VIP, 0).size());
        rowAction("com.alipay.socialsdk.recentdelete");
        assertTrue(ServiceFixture.await(() -> biz.getFollowAccountShowModel(USER, VIP) == null));
        assertTrue(ServiceFixture.await(() -> DaoHelper.getBroadcastMsgDaoInstance().queryByMsgId("lb1").isServerDelete));
    }
}
