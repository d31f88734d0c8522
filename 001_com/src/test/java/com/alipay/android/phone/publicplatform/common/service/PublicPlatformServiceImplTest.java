package com.alipay.android.phone.publicplatform.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.android.phone.publicplatform.common.api.PublicPlatformService;
import com.alipay.mobile.chatsdk.ChatFixture;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.publiccore.client.pb.RecommendRequest;
import com.alipay.publiccore.client.pb.RecommendResult;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class PublicPlatformServiceImplTest {

    @Test
    public void recommendationsComeFromTheGatewayForTheAskingPage() throws Exception {
        StandInServers.start().gateway.register("alipay.publicplatform.recommend.queryRecommend", (type, body) -> {
            String sourceId = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray()
                    .get(0).getAsJsonObject().get("sourceId").getAsString();
            return ("{\"success\":true,\"publicAccountInfos\":[{\"publicId\":\"2015000000000008\",\"publicName\":\"For "
                    + sourceId + "\",\"followed\":false}]}").getBytes(StandardCharsets.UTF_8);
        });
        MicroApplicationContext framework = ChatFixture.signedIn("2088000000000127", "pp@example.com", new MetaInfo());
        PublicPlatformService service = framework.getExtServiceByInterface(PublicPlatformService.class.getName());
        RecommendRequest req = new RecommendRequest();
        req.sourceId = "lifeHome";
        req.extArgs = "{}";
        RecommendResult result = service.queryRecommend(req);
        assertTrue(result.success);
        assertEquals(1, result.publicAccountInfos.size());
        assertEquals("2015000000000008", result.publicAccountInfos.get(0).publicId);
        assertEquals("For lifeHome", result.publicAccountInfos.get(0).publicName);
        assertFalse(result.publicAccountInfos.get(0).followed);
    }
}
