package com.alipay.mobile.base.rpc.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alipay.mobile.base.scene.ui.ThrottleFlowActivity;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.transport.config.TransportConfigureManager;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;
import com.alipay.mobileappcommon.biz.rpc.locale.LocaleSetService;
import com.alipay.mobileappcommon.biz.rpc.locale.model.LocaleSetReq;
import com.alipay.mobileappcommon.biz.rpc.locale.model.LocaleSetResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import standin.RpcGatewayStandIn;

/** The client's common RPC interceptor, as the RpcService adds it to every facade call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the services run on the framework alone, without the app's boot
public class CommonInterceptorTest {

    private MicroApplicationContext framework;
    private RpcGatewayStandIn gateway;
    private int calls;

    @Before
    public void setUp() throws Exception {
        framework = ServiceFixture.framework();
        // No startup window in which only whitelisted operations may run.
        TransportConfigureManager.getInstance().updateConfig(framework.getApplicationContext(),
                "{\"rpc_whitelist_interval\":\"0\"}", false);
        gateway = ServiceFixture.servers().gateway;
    }

    private LocaleSetResp localeSet() {
        RpcService rpcService = framework.findServiceByInterface(RpcService.class.getName());
        return rpcService.getRpcProxy(LocaleSetService.class).localeSet(new LocaleSetReq());
    }

    @Test
    public void serverFlowControlShowsTheWaitScreenAndHoldsBackLaterCalls() {
        gateway.register("alipay.client.localeSet", (type, body) -> {
            calls++;
            throw new RpcGatewayStandIn.GatewayError(1002, "busy", "{\"tag\":\"overflow\",\"waittime\":\"30\"}");
        });
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = new ComponentName(app, "front");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(front));

        for (int i = 0; i < 2; i++) {
            try {
                localeSet();
                fail();
            } catch (RpcException e) {
                assertEquals(1002, e.getCode());
            }
        }
        assertEquals("the second call is held back by the client", 1, calls);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ThrottleFlowActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(30, started.getIntExtra("waittime", 0));
    }

    @Test
    public void expiredSessionLogsInAgainAndResends() throws Exception {
        ServiceFixture.servers().login.addAccount("2088000000000001", "user@example.com", "secret", "User");
        AuthServiceImpl auth = framework.getExtServiceByInterface(AuthService.class.getName());
        assertTrue(auth.login("user@example.com", "secret"));
        gateway.register("alipay.client.localeSet", (type, body) -> {
            if (calls++ == 0) {
                throw new RpcGatewayStandIn.GatewayError(2000, "session expired", null);
            }
            return "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
        });
        assertTrue(localeSet().success);
        assertEquals(2, calls);
    }

    @Test
    public void aBackgroundCallStillGoesOutDuringTheServerWait() {
        gateway.register("alipay.client.localeSet", (type, body) -> {
            if (calls++ == 0) {
                throw new RpcGatewayStandIn.GatewayError(1002, "busy", "{\"tag\":\"overflow\",\"waittime\":\"30\"}");
            }
            return "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
        });
        try {
            localeSet();
            fail();
        } catch (RpcException e) {
            assertEquals(1002, e.getCode());
        }
        RpcService rpcService = framework.findServiceByInterface(RpcService.class.getName());
        assertTrue(rpcService.getBgRpcProxy(LocaleSetService.class).localeSet(new LocaleSetReq()).success);
        assertEquals(2, calls);
    }
}
