package com.alipay.mobile.life.model.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.android.phone.publicplatform.common.api.DaoHelper;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.life.model.bean.LifeBroadcastMsg;
import com.alipay.mobile.life.model.dao.IBroadcastMsgDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One case in this class: the life database helper is a singleton that keeps the first
 * Application it saw, and each case gets a fresh one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the store runs on the agent application alone, without the app's boot
public class BroadcastMsgDaoImplTest {

    private static final String PUBLIC_ID = "2015000000000006";

    private static LifeBroadcastMsg broadcast(String msgId, String info, long msgTime) {
        LifeBroadcastMsg msg = new LifeBroadcastMsg();
        msg.publicId = PUBLIC_ID;
        msg.msgId = msgId;
        msg.msgInfo = info;
        msg.msgTime = msgTime;
        return msg;
    }

    @Test
    public void savingABatchAgainUpdatesTheStoredBroadcastsAndOnlyTheUndeletedIdsAreGiven() {
        new AlipayApplication(ServiceFixture.bootedApp(), null);
        IBroadcastMsgDao dao = DaoHelper.getBroadcastMsgDaoInstance();
        assertTrue(dao.createOrUpdateMessages(Arrays.asList(broadcast("m1", "one", 1000))));
        assertTrue(dao.createOrUpdateMessages(Arrays.asList(broadcast("m1", "one, edited", 1000),
                broadcast("m2", "two", 2000))));
        assertEquals(2, dao.queryMessages(PUBLIC_ID, 0).size());
        assertEquals("one, edited", dao.queryByMsgId("m1").msgInfo);

        assertTrue(dao.deleteByMsgId("m2"));
        assertEquals(Arrays.asList("m1"), dao.queryUnDeleteMsgIds(new ArrayList<String>(Arrays.asList("m1", "m2"))));
    }
}
