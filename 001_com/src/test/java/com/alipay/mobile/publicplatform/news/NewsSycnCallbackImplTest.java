package com.alipay.mobile.publicplatform.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.chatsdk.ChatFixture;
import com.alipay.mobile.chatsdk.api.ChatApiFacade;
import com.alipay.mobile.chatsdk.api.ChatMessage;
import com.alipay.mobile.chatsdk.api.ChatSdkService;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class NewsSycnCallbackImplTest {

    @Test
    public void newsNoticeIsFetchedByIdOverRpcAndStoredAsTheAccountsMessage() throws Exception {
        String user = "2088000000000126";
        final String publicId = "2015000000000006";
        StandInServers servers = StandInServers.start();
        // At most one second between the notice and the fetch.
        servers.config.put("PPNEWS_RPC_DELAY", "1");
        servers.gateway.register("alipay.publicplatform.message.queryMessageById", (type, body) -> {
            JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray().get(0).getAsJsonObject();
            String pl = "{\"mFrom\":\"" + req.get("publicId").getAsString() + "\",\"mSum\":\"Morning news\",\"mType\":\"image-text\","
                    + "\"mData\":\"news " + req.get("msgId").getAsString() + "\",\"bMsgId\":\"" + req.get("msgId").getAsString() + "\",\"bTime\":5000}";
            return ("{\"success\":true,\"resultCode\":200,\"pl\":" + new Gson().toJson(pl) + "}").getBytes(StandardCharsets.UTF_8);
        });
        MicroApplicationContext framework = ChatFixture.signedIn(user, "chat6@example.com");
        ConfigService config = framework.getExtServiceByInterface(ConfigService.class.getName());
        config.loadConfig();
        assertTrue(ServiceFixture.await(() -> "1".equals(config.getConfig("PPNEWS_RPC_DELAY"))));

        String notice = "{\"publicId\":\"" + publicId + "\",\"msgId\":\"n7\"}";
        String id = servers.sync.publish("public-gplugin", user,
                "[{\"appId\":\"20000042\",\"mk\":\"mk-n7\",\"st\":\"1\",\"pl\":" + new Gson().toJson(notice) + "}]");
        ChatSdkService service = (ChatSdkService) framework.getExtServiceByInterface(ChatSdkService.class.getName());
        final ChatApiFacade api = service.getChatApi("20000042", user);
        assertTrue(ServiceFixture.await(() -> {
            List<ChatMessage> msgs = api.queryLocalMsg(publicId, null, 10, 0);
            return msgs != null && msgs.size() == 1;
        }));
        assertEquals("news n7", api.queryLocalMsg(publicId, null, 10, 0).get(0).mData);
        assertTrue(ServiceFixture.await(() -> !servers.sync.unacknowledged().contains(id)));
    }
}
