package com.alipay.mobile.framework.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.FrameworkExceptionHandler;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.quinox.startup.StartupSafeguard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An RPC error no caller caught ends in the client's handler agent, which tells the user as its alert flag asks. */
@RunWith(RobolectricTestRunner.class)
public class AlipayExceptionHandlerAgentTest {

    private static void uncaughtOnWorker(RpcException error) throws InterruptedException {
        Thread worker = new Thread(() -> {
            throw new RuntimeException(error);
        }, "rpc-worker");
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uncaughtRpcErrorIsShownAsToastUnlessTheServerAsksForSilence() throws Exception {
        Application app = ServiceFixture.bootedApp();
        assertTrue(ServiceFixture.await(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof FrameworkExceptionHandler));
        // the boot hands the handler its agent just before it counts the start-up latch down
        assertTrue(ServiceFixture.await(() -> StartupSafeguard.getInstance().getCountDownLatch().getCount() == 0));

        RpcException silent = new RpcException(2, "no route");
        uncaughtOnWorker(silent);
        assertNull(ShadowToast.getTextOfLatestToast());

        RpcException shown = new RpcException(2, "no route");
        shown.setAlert(1);
        uncaughtOnWorker(shown);
        assertEquals(app.getString(com.alipay.mobile.base.commonbiz.R.string.exception_network_error_check_network),
                ShadowToast.getTextOfLatestToast());
    }
}
