package com.alipay.mobile.rome.pushservice.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.alipay.mobile.rome.pushservice.PushFixture;
import com.alipay.mobile.rome.pushservice.integration.cache.MsgIdMapManager;
import com.alipay.mobile.rome.pushservice.integration.cache.SubMsgDao;
import com.alipay.mobile.rome.pushservice.integration.db.PushBizMsgDbModel;
import com.alipay.mobile.rome.pushservice.integration.db.PushMsgIdMapModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Removing shown push notifications on a biz or box message command (op_type). */
@RunWith(RobolectricTestRunner.class)
public class NotificationRemoverTest {

    private Context context;
    private NotificationManager manager;

    @Before
    public void setUp() {
        PushFixture.agent();
        context = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void show(int id) {
        manager.notify(id, new Notification.Builder(context, "push").setContentTitle("n" + id).build());
    }

    @Test
    public void removeBizMsgCancelsTheUsersBizNotificationsAndRows() {
        PushBizMsgDbModel biz = new PushBizMsgDbModel();
        biz.bBId = "social";
        biz.bSBId = "chat1";
        biz.noticeId = "101";
        biz.localTime = System.currentTimeMillis();
        SubMsgDao.getInstance().insertMsg(biz, "u1");
        show(101);
        show("social".hashCode());
        show(202);

        Bundle bundle = new Bundle();
        bundle.putString("op_type", "removeBizMsg");
        bundle.putString("userId", "u1");
        bundle.putString("bizId", "social");
        bundle.putBoolean("isRemoveAll", true);
        new NotificationRemover(context, bundle).removeNotifications();

        assertNull(shadowOf(manager).getNotification(101));
        assertNull(shadowOf(manager).getNotification("social".hashCode()));
        assertEquals(1, shadowOf(manager).size());
        assertEquals(0, SubMsgDao.getInstance().queryMsgByBizId("social", "chat1", "u1").size());
    }

    @Test
    public void removeBoxMsgCancelsByMappedMessageId() {
        PushMsgIdMapModel map = new PushMsgIdMapModel();
        map.noticeId = "303";
        map.msgId = "m3";
        map.tMsgId = "t3";
        MsgIdMapManager.getInstance().insertBizIdMap(map);
        show(303);
        Bundle bundle = new Bundle();
        bundle.putString("op_type", "removeBoxMsg");
        ArrayList<String> ids = new ArrayList<String>();
        ids.add("t3");
        ids.add("unknown");
        bundle.putStringArrayList("tMsgId", ids);
        new NotificationRemover(context, bundle).removeNotifications();
        assertNull(shadowOf(manager).getNotification(303));
        assertNull(MsgIdMapManager.getInstance().getMsgIdMapByTMsgId("t3"));
    }
}
