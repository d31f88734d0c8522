package com.alipay.publiccore.client.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.chatsdk.ChatFixture;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.publiccore.client.req.GisUploadReq;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class GisFacadeTest {

    @Test
    public void aPublicAccountPageSendsTheUsersLocationThroughTheGateway() throws Exception {
        final AtomicReference<JsonObject> sent = new AtomicReference<JsonObject>();
        StandInServers.start().gateway.register("alipay.publicplatform.gis.updateLocation", (type, body) -> {
            sent.set(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray().get(0).getAsJsonObject());
            return "{\"success\":true,\"resultCode\":200}".getBytes(StandardCharsets.UTF_8);
        });
        MicroApplicationContext framework = ChatFixture.signedIn("2088000000000191", "gis@example.com");
        RpcService rpc = (RpcService) framework.findServiceByInterface(RpcService.class.getName());
        GisUploadReq req = new GisUploadReq();
        req.publicId = "2015000000000191";
        req.longitude = "120.1";
        req.latitude = "30.2";
        assertTrue(rpc.getRpcProxy(GisFacade.class).updateLocation(req).success);
        assertEquals("2015000000000191", sent.get().get("publicId").getAsString());
        assertEquals("30.2", sent.get().get("latitude").getAsString());
    }
}
