package com.alipay.mobile.framework.service.common.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.transport.config.TransportConfigureManager;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.TimeService;
import com.alipay.mobile.framework.service.ext.SimpleRpcService;
import com.alipay.mobileappcommon.biz.rpc.locale.LocaleSetService;
import com.alipay.mobileappcommon.biz.rpc.locale.model.LocaleSetReq;
import com.alipay.mobileappcommon.biz.rpc.locale.model.LocaleSetResp;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.RpcGatewayStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the services run on the framework alone, without the app's boot
public class RpcServiceImplTest {

    private MicroApplicationContext framework;
    private RpcGatewayStandIn gateway;
    private final List<String> seen = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        framework = ServiceFixture.framework();
        // No startup window in which only whitelisted operations may run (3 s by default).
        TransportConfigureManager.getInstance().updateConfig(framework.getApplicationContext(),
                "{\"rpc_whitelist_interval\":\"0\"}", false);
        gateway = ServiceFixture.servers().gateway;
        gateway.register("alipay.client.localeSet", (type, body) -> {
            String req = new String(body, StandardCharsets.UTF_8);
            seen.add(JsonParser.parseString(req).getAsJsonArray().get(0).getAsJsonObject().get("userId").getAsString());
            return "{\"success\":true,\"locale\":\"en\"}".getBytes(StandardCharsets.UTF_8);
        });
    }

    @Test
    public void facadeCallGoesThroughTheGatewayAndSetsTheServerClock() {
        LocaleSetReq req = new LocaleSetReq();
        req.locale = "en";
        req.userId = "2088000000000001";
        LocaleSetResp resp = localeSetService().localeSet(req);
        assertTrue(resp.success);
        assertEquals("[2088000000000001]", seen.toString());
        TimeService time = framework.findServiceByInterface(TimeService.class.getName());
        assertTrue(Math.abs(time.getServerTime(true) - System.currentTimeMillis()) < 60000);
    }

    @Test
    public void gatewayRefusalReachesTheCallerAsAnRpcError() {
        gateway.register("alipay.client.localeSet", (type, body) -> {
            throw new RpcGatewayStandIn.GatewayError(3000, "system busy", null);
        });
        try {
            localeSetService().localeSet(new LocaleSetReq());
            fail();
        } catch (RpcException e) {
            assertEquals(3000, e.getCode());
            assertEquals("system busy", e.getMsg());
        }
    }

    private LocaleSetService localeSetService() {
        RpcService rpcService = framework.findServiceByInterface(RpcService.class.getName());
        return rpcService.getRpcProxy(LocaleSetService.class);
    }

    @Test
    public void simpleRpcSendsTheNamedOperationAndAnswersText() {
        gateway.register("alipay.test.echo", (type, body) -> body);
        RpcService rpcService = framework.findServiceByInterface(RpcService.class.getName());
        SimpleRpcService simple = rpcService.getRpcProxy(SimpleRpcService.class);
        assertEquals("[{\"a\":1}]", simple.executeRPC("alipay.test.echo", "[{\"a\":1}]", null));
        try {
            simple.executeRPC("alipay.test.unknown", "[{}]", null);
            fail();
        } catch (RpcException e) {
            assertEquals(RpcGatewayStandIn.NOT_SERVED, e.getCode());
            assertEquals("alipay.test.unknown", e.getOperationType());
        }
    }
}
