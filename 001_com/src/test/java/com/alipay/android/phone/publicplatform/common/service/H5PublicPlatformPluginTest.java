package com.alipay.android.phone.publicplatform.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.chatsdk.ChatFixture;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class H5PublicPlatformPluginTest {

    private static final String PUBLIC_ID = "2015000000000151";

    private final LinkedBlockingQueue<JSONObject> answers = new LinkedBlockingQueue<JSONObject>();
    private final H5BridgeContext page = new H5BridgeContext() {
        public boolean sendBridgeResult(JSONObject result) {
            answers.add(result);
            return true;
        }

        public boolean sendError(H5Event event, H5Event.Error error) {
            return false;
        }
    };

    private JSONObject call(H5PublicPlatformPlugin plugin, Activity activity, String action, String param) throws Exception {
        assertTrue(plugin.handleEvent(new H5Event(action, JSON.parseObject(param), null, activity), page));
        return answers.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void aPageGetsRecommendationsFollowsAndUnfollowsAnAccountAndSeesItsStatus() throws Exception {
        StandInServers.start().gateway.register("alipay.publicplatform.recommend.queryRecommend", (type, body) ->
                ("{\"success\":true,\"publicAccountInfos\":[{\"publicId\":\"" + PUBLIC_ID + "\",\"publicName\":\"Cafe\"}]}")
                        .getBytes(StandardCharsets.UTF_8));
        ChatFixture.signedIn("2088000000000151", "h5pp@example.com", new MetaInfo());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        H5PublicPlatformPlugin plugin = new H5PublicPlatformPlugin();
        JSONObject recommended = call(plugin, activity, "getRecommendList", "{\"sourceId\":\"h5\",\"extArgs\":{}}");
        assertEquals("Cafe", recommended.getJSONArray("recommendList").getJSONObject(0).getString("publicName"));
        String status = "{\"publicIds\":[\"" + PUBLIC_ID + "\"]}";

        assertEquals("true", call(plugin, activity, "addFollow",
                "{\"publicId\":\"" + PUBLIC_ID + "\",\"sourceId\":\"h5\",\"extArgs\":{}}").getString("success"));
        assertEquals("followed", call(plugin, activity, "getPPFollowStatus", status).getString(PUBLIC_ID));

        assertEquals("true", call(plugin, activity, "removeFollow", "{\"publicId\":\"" + PUBLIC_ID + "\"}").getString("success"));
        assertEquals("unfollowed", call(plugin, activity, "getPPFollowStatus", status).getString(PUBLIC_ID));
        // removing it again: the server no longer has it
        assertEquals("false", call(plugin, activity, "removeFollow", "{\"publicId\":\"" + PUBLIC_ID + "\"}").getString("success"));
    }

    @Test
    public void aPageFollowsAnAccountWithoutExtArgs() throws Exception {
        ChatFixture.signedIn("2088000000000152", "h5pp2@example.com", new MetaInfo());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        H5PublicPlatformPlugin plugin = new H5PublicPlatformPlugin();

        JSONObject followed = call(plugin, activity, "addFollow", "{\"publicId\":\"" + PUBLIC_ID + "\",\"sourceId\":\"h5\"}");
        assertEquals("true", followed.getString("success"));
    }
}
