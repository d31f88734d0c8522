package com.alipay.mobile.rome.pushservice.integration.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.mobile.rome.pushservice.PushFixture;
import com.alipay.mobile.rome.pushservice.integration.db.PushBizMsgDbModel;
import com.alipay.mobile.rome.pushservice.integration.db.PushMsgDbModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The notification cache in push_msg.db: merged notices (push_mergemsg) and per-user biz messages (push_bizmsg). */
@RunWith(RobolectricTestRunner.class)
public class PushMsgCacheTest {

    @Before
    public void setUp() {
        PushFixture.agent();
    }

    @Test
    public void mergedNoticeIsStoredAndFoundByNoticeIdAndTemplate() {
        PushMsgDbModel msg = new PushMsgDbModel();
        msg.noticeId = "n1";
        msg.msgId = "m1";
        msg.title = "Bill";
        msg.content = "Paid";
        msg.mTemId = "t9";
        msg.localTime = System.currentTimeMillis();
        assertTrue(NoticeDao.getInstance().insertMsg(msg) > 0);
        assertEquals("Bill", NoticeDao.getInstance().queryMsgById("n1").title);
        assertEquals(1, NoticeDao.getInstance().queryMsgByMergeId("t9").size());
        NoticeDao.getInstance().deleteByNoticeId("n1");
        assertNull(NoticeDao.getInstance().queryMsgById("n1"));
    }

    @Test
    public void bizMessagesBelongToTheirUser() {
        PushBizMsgDbModel biz = new PushBizMsgDbModel();
        biz.bBId = "social";
        biz.bSBId = "chat1";
        biz.msgId = "m2";
        biz.localTime = System.currentTimeMillis();
        SubMsgDao dao = SubMsgDao.getInstance();
        assertTrue(dao.insertMsg(biz, "u1") > 0);
        assertEquals(-1, dao.insertMsg(biz, ""));
        List<PushBizMsgDbModel> mine = dao.queryMsgByBizId("social", "chat1", "u1");
        assertEquals(1, mine.size());
        assertEquals("u1", mine.get(0).extraStr1);
        assertEquals(0, dao.queryMsgByBizId("social", "chat1", "u2").size());
        assertEquals("chat1", dao.getSubBizIdsByBizId("social", "u1").get(0));
        dao.deleteByBizId("social", "u1");
        assertEquals(0, dao.queryMsgByBizId("social", "chat1", "u1").size());
    }
}
