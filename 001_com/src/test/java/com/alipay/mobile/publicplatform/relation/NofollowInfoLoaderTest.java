package com.alipay.mobile.publicplatform.relation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.chatsdk.ChatFixture;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.publicplatform.relation.biz.FollowAccountBiz;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class NofollowInfoLoaderTest {

    @Test
    public void aMessageFromAnAccountNotStoredLoadsThatAccountsInfo() throws Exception {
        final String user = "2088000000000211";
        final String publicId = "2015000000000211";
        StandInServers servers = StandInServers.start();
        servers.gateway.register("alipay.publicplatform.follow.queryFewUserFollowAccount", (type, body) -> {
            String asked = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray().get(0)
                    .getAsJsonObject().getAsJsonArray("publicIds").get(0).getAsString();
            return ("{\"success\":true,\"resultCode\":200,\"userId\":\"" + user + "\",\"followAccounts\":[{\"followObjectId\":\""
                    + asked + "\",\"name\":\"Found " + asked + "\"}]}").getBytes(StandardCharsets.UTF_8);
        });
        ChatFixture.signedIn(user, "nofollow@example.com");
        String pl = "{\"mFrom\":\"" + publicId + "\",\"mSum\":\"Hi\",\"mType\":\"text\",\"mData\":\"Hi\",\"bMsgId\":\"bu1\",\"bTime\":1000}";
        servers.sync.publish("chat", user, "[{\"appId\":\"20000042\",\"mk\":\"mku1\",\"mct\":1000,\"st\":\"1\",\"mId\":\"u1\",\"pl\":"
                + new Gson().toJson(pl) + "}]");

        final FollowAccountBiz biz = new FollowAccountBiz();
        assertTrue(ServiceFixture.await(() -> biz.getFollowAccountBaseInfo(user, publicId) != null));
        assertEquals("Found " + publicId, biz.getFollowAccountBaseInfo(user, publicId).name);
        assertTrue(ServiceFixture.await(() -> !NofollowInfoLoader.getInstance().hasNoFollowInfoNeedLoad(user)));
    }
}
