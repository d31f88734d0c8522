package com.alipay.mobile.publicrecom.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.database.Cursor;

import com.alipay.android.phone.publicplatform.common.api.DaoHelper;
import com.alipay.mobile.android.main.publichome.dbhelper.PublicHomeBaseHelper;
import com.alipay.mobile.chatsdk.ChatFixture;
import com.alipay.mobile.publicrecom.dao.dataobject.PublicRecommendDo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class PublicRecommendDaoImplTest {

    private static final String USER = "2088000000000371";

    private static PublicRecommendDo recommend(String publicId) {
        PublicRecommendDo recommend = new PublicRecommendDo();
        recommend.userId = USER;
        recommend.publicId = publicId;
        recommend.gotoUrl = "alipays://platformapi/startapp?publicId=" + publicId;
        return recommend;
    }

    @Test
    public void recommendsAreStoredWithTheirLinkHiddenAndMarkedDeletedThenRemoved() throws Exception {
        ChatFixture.signedIn(USER, "social8@example.com");
        PublicRecommendDao dao = DaoHelper.getPublicRecommendDaoInstance();
        assertEquals(0, dao.saveOrUpdatePublicRecommendList(Arrays.asList(recommend("p1"), recommend("p2"))).size());

        assertEquals("alipays://platformapi/startapp?publicId=p1", dao.queryPublicRecommendByPublicId("p1", USER).gotoUrl);
        Cursor stored = PublicHomeBaseHelper.getInstance().getReadableDatabase()
                .rawQuery("select gotoUrl from public_recommends where publicId = ?", new String[]{"p1"});
        stored.moveToFirst();
        assertNotEquals("alipays://platformapi/startapp?publicId=p1", stored.getString(0));
        stored.close();

        assertEquals(2, dao.updateAllNormalPublicRecom2DeleteStatus(USER));
        List<PublicRecommendDo> deleted = dao.queriesAllDeleteStatusPublicRecommend(USER);
        assertEquals(2, deleted.size());
        assertEquals(1, dao.deletePublicRecommendsByPublicIds(Collections.singletonList("p1"), USER));
        assertEquals(1, dao.queriesAllPublicRecommend(USER).size());
    }
}
