package com.alipay.mobile.publicplatform.relation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.chatsdk.ChatFixture;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.publicplatform.relation.biz.FollowAccountBiz;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.PublicPlatformServerStandIn;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class RelationSyncCallbackImplTest {

    private static final String A = "2015000000000131";
    private static final String B = "2015000000000132";
    private static final String C = "2015000000000133";

    private static String account(String publicId) {
        return "{\"followObjectId\":\"" + publicId + "\",\"name\":\"Shop " + publicId + "\",\"isFollow\":\"1\"}";
    }

    @Test
    public void theFollowListIsLoadedAfterSignInAndFollowSyncKeepsItUpToDate() throws Exception {
        final String user = "2088000000000131";
        StandInServers servers = StandInServers.start();
        final List<String> serverList = new CopyOnWriteArrayList<String>();
        serverList.add(account(A));
        servers.gateway.register(PublicPlatformServerStandIn.QUERY, (type, body) ->
                ("{\"success\":true,\"resultCode\":200,\"followAccounts\":" + serverList + "}").getBytes(StandardCharsets.UTF_8));
        ChatFixture.signedIn(user, "relation@example.com");
        final FollowAccountBiz biz = new FollowAccountBiz();

        // No init command comes: 20 s after the sign-in the client loads the list itself.
        long end = System.currentTimeMillis() + 30000;
        while (biz.getFollowAccountBaseInfo(user, A) == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals("Shop " + A, biz.getFollowAccountBaseInfo(user, A).name);

        // the server's full-update command reloads it
        serverList.add(account(B));
        servers.sync.command("public-follow", user, "fullUpdate", "");
        assertTrue(ServiceFixture.await(() -> biz.getFollowAccountBaseInfo(user, B) != null));

        // follow and unfollow messages, replayed oldest first
        String follow = "{\"command\":\"follow\",\"publicId\":\"" + C + "\",\"userId\":\"" + user + "\",\"timestamp\":2,\"data\":"
                + new Gson().toJson(account(C)) + "}";
        String unfollow = "{\"command\":\"unfollow\",\"publicId\":\"" + A + "\",\"userId\":\"" + user + "\",\"timestamp\":1}";
        servers.sync.publish("public-follow", user, "[{\"pl\":" + new Gson().toJson(follow) + "},{\"pl\":"
                + new Gson().toJson(unfollow) + "}]");
        assertTrue(ServiceFixture.await(() -> biz.getFollowAccountBaseInfo(user, C) != null));
        assertTrue(ServiceFixture.await(() -> biz.getFollowAccountBaseInfo(user, A) == null));
        assertNull(biz.getFollowAccountShowModel(user, A));
        assertEquals("Shop " + B, biz.getFollowAccountBaseInfo(user, B).name);
    }
}
