package com.alipay.mobile.base.rpc.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.transport.config.TransportConfigureManager;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.ext.SimpleRpcService;
import com.alipay.mobileappcommon.biz.rpc.locale.LocaleSetService;
import com.alipay.mobileappcommon.biz.rpc.locale.model.LocaleSetReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.RpcGatewayStandIn;

/** The start-up window the common interceptor opens at the process's first RPC (its own class: the window opens once per process). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the services run on the framework alone, without the app's boot
public class StartupRpcInterceptorTest {

    @Test
    public void inTheStartupWindowOnlyWhitelistedCallsGoOutInADebugBuild() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework();
        RpcGatewayStandIn gateway = ServiceFixture.servers().gateway;
        Application app = RuntimeEnvironment.getApplication();
        // the app's 3 s: the window opens at the first call, and the echo after it must still fall in it on a slow machine
        TransportConfigureManager.getInstance().updateConfig(app, "{\"rpc_whitelist_interval\":\"3000\"}", false);
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        AtomicBoolean windowEnded = new AtomicBoolean();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                windowEnded.set(true);
            }
        }, new IntentFilter(StartupRpcInterceptor.MSG_CODE_RPC_STARTUP_FINISH));
        gateway.register("alipay.client.localeSet", (type, body) -> "{\"success\":true}".getBytes(StandardCharsets.UTF_8));
        gateway.register("alipay.test.echo", (type, body) -> body);
        RpcService rpc = framework.findServiceByInterface(RpcService.class.getName());
        SimpleRpcService simple = rpc.getRpcProxy(SimpleRpcService.class);

        // whitelisted: the first call opens the window
        assertTrue(rpc.getRpcProxy(LocaleSetService.class).localeSet(new LocaleSetReq()).success);
        try {
            simple.executeRPC("alipay.test.echo", "[{}]", null);
            fail();
        } catch (RpcException e) {
            assertEquals(17, e.getCode());
        }
        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return windowEnded.get();
        }));
        assertEquals("[{}]", simple.executeRPC("alipay.test.echo", "[{}]", null));
    }
}
