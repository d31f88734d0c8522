package com.alipay.mobile.framework.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alipay.mobile.antui.dialog.AUImageDialog;
import com.alipay.mobile.common.transport.config.TransportConfigureManager;
import com.alipay.mobile.framework.FrameworkExceptionHandler;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.ext.SimpleRpcService;
import com.alipay.mobile.quinox.startup.StartupSafeguard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import standin.RpcGatewayStandIn;

/** An RPC error no caller caught ends in the client's handler agent, which tells the user as the error's alert asks. */
@RunWith(RobolectricTestRunner.class)
public class AlipayExceptionHandlerAgentTest {

    private static void uncaughtOnWorker(Runnable call) throws InterruptedException {
        Thread worker = new Thread(call, "rpc-worker");
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uncaughtRpcErrorsAreShownAsTheirAlertAsks() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework();
        Application app = (Application) framework.getApplicationContext();
        assertTrue(ServiceFixture.await(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof FrameworkExceptionHandler));
        // the boot hands the handler its agent just before it counts the start-up latch down
        assertTrue(ServiceFixture.await(() -> StartupSafeguard.getInstance().getCountDownLatch().getCount() == 0));
        TransportConfigureManager.getInstance().updateConfig(app, "{\"rpc_whitelist_interval\":\"0\"}", false);
        RpcGatewayStandIn gateway = ServiceFixture.servers().gateway;
        gateway.register("alipay.test.busy", (type, body) -> {
            throw new RpcGatewayStandIn.GatewayError(3000, "system busy", null, 0);
        });
        gateway.register("alipay.test.limited", (type, body) -> {
            throw new RpcGatewayStandIn.GatewayError(1002, "too often", null, 2);
        });
        RpcService rpcService = framework.findServiceByInterface(RpcService.class.getName());
        SimpleRpcService simple = rpcService.getRpcProxy(SimpleRpcService.class);

        uncaughtOnWorker(() -> simple.executeRPC("alipay.test.busy", "[]", null));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        Thread.currentThread().setName("main"); // as on Android: the client knows the UI thread by its name
        Robolectric.buildActivity(Activity.class).setup(); // the top activity the limit dialog shows on
        uncaughtOnWorker(() -> simple.executeRPC("alipay.test.limited", "[]", null));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AUImageDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        SimpleRpcService unreachable = rpcService.getRpcProxy(SimpleRpcService.class);
        rpcService.getRpcInvokeContext(unreachable).setGwUrl("http://localhost:" + closedPort + "/mgw.htm");
        uncaughtOnWorker(() -> unreachable.executeRPC("alipay.test.busy", "[]", null));
        assertEquals(app.getString(com.alipay.mobile.base.commonbiz.R.string.exception_network_error_retry),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aParameterErrorKeepsItsCodeAndMessage() {
        IllegalParameterException error = new IllegalParameterException(7, "no user id");
        assertEquals(7, error.getCode());
        assertEquals("no user id", error.getMsg());
    }
}
