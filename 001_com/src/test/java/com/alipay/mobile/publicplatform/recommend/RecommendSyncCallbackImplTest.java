package com.alipay.mobile.publicplatform.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountShowModel;
import com.alipay.mobile.chatsdk.ChatFixture;
import com.alipay.mobile.chatsdk.api.ChatSdkService;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.publicplatform.relation.biz.FollowAccountBiz;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class RecommendSyncCallbackImplTest {

    @Test
    public void aRecommendedAccountIsShownPinnedUntilItsDateThenTheRetryRemovesIt() throws Exception {
        final String user = "2088000000000141";
        final String publicId = "2015000000000141";
        MicroApplicationContext framework = ChatFixture.signedIn(user, "recommend@example.com");
        long invalidate = System.currentTimeMillis() + 3000;
        String pl = "{\"followObjectId\":\"" + publicId + "\",\"name\":\"Try us\",\"latestMsg\":\"New here\",\"unReadMsgCount\":2,"
                + "\"invalidateDate\":" + invalidate + ",\"operateProperties\":{\"topType\":\"default\"}}";
        StandInServers.start().sync.publish("public-intelrcmd", user, "[{\"isSc\":\"0\",\"pl\":" + new Gson().toJson(pl) + "}]");

        final FollowAccountBiz biz = new FollowAccountBiz();
        // stored as an account first, then shown pinned
        assertTrue(ServiceFixture.await(() -> biz.getFollowAccountShowModel(user, publicId) != null
                && biz.getFollowAccountShowModel(user, publicId).top));
        FollowAccountShowModel shown = biz.getFollowAccountShowModel(user, publicId);
        assertEquals("0", shown.isFollow);
        assertEquals("New here", shown.latestMsg);
        assertEquals(2, shown.unReadMsgCount);

        // once its date has passed, the retry the recent list asks the chat api for removes it
        ChatSdkService service = framework.getExtServiceByInterface(ChatSdkService.class.getName());
        while (System.currentTimeMillis() <= invalidate) {
            Thread.sleep(100);
        }
        service.getChatApi("20000042", user).retryLoadFail();
        assertTrue(ServiceFixture.await(() -> biz.getFollowAccountShowModel(user, publicId) == null));
    }
}
