package com.alipay.securityassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.accountauthbiz.AccountFixture;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;
import com.alipay.securityassistant.common.service.FlowAuthorizationService;
import com.alipay.securityassistant.common.service.facade.flow.OnResultCallback;
import com.alipay.securityassistant.common.service.facade.flow.domain.FlowAuthResultPB;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.RpcGatewayStandIn;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the services run on the framework alone, without the app's boot
public class FlowAuthorizationServiceImplTest {

    private static final String OPERATION = "alipay.securityassistant.flow.authorizePB";

    private MicroApplicationContext framework;
    private final CountDownLatch done = new CountDownLatch(1);
    private FlowAuthResultPB result;
    private RpcException error;
    private boolean failed;
    private final OnResultCallback callback = new OnResultCallback() {
        public void onResult(FlowAuthResultPB r) {
            result = r;
            done.countDown();
        }

        public void onException(RpcException e) {
            failed = true;
            error = e;
            done.countDown();
        }
    };

    @Before
    public void setUp() throws Exception {
        framework = AccountFixture.framework();
        StandInServers.start().login.addAccount("2088000000000001", "user@example.com", "secret", "User");
        AuthServiceImpl auth = framework.getExtServiceByInterface(AuthService.class.getName());
        auth.login("user@example.com", "secret");
    }

    private void request() throws InterruptedException {
        FlowAuthorizationService service = framework.getExtServiceByInterface(FlowAuthorizationService.class.getName());
        service.request("scene", "biz1", "flow1", "sys", 60000L, Collections.singletonMap("k", "v"), callback);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void requestCarriesTheUserAndFlowAndAnswersTheResult() throws Exception {
        final JsonObject[] seen = new JsonObject[1];
        StandInServers.start().gateway.register(OPERATION, (type, body) -> {
            seen[0] = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray().get(0).getAsJsonObject();
            return "{\"success\":true,\"resultCode\":\"OK\"}".getBytes(StandardCharsets.UTF_8);
        });
        request();
        assertEquals("2088000000000001", seen[0].get("userId").getAsString());
        assertEquals("flow1", seen[0].get("flowId").getAsString());
        assertEquals("v", seen[0].getAsJsonArray("bizParams").get(0).getAsJsonObject().get("value").getAsString());
        assertEquals("OK", result.resultCode);
    }

    @Test
    public void gatewayRefusalReachesTheCallbackAsAnRpcError() throws Exception {
        StandInServers.start().gateway.register(OPERATION, (type, body) -> {
            throw new RpcGatewayStandIn.GatewayError(3000, "system busy", null);
        });
        request();
        assertTrue(failed);
        assertNull(result);
        assertEquals(3000, error.getCode());
    }
}
