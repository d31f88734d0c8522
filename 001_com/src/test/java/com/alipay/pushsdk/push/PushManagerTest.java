package com.alipay.pushsdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.pushsdk.util.PushPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

/** A push server that can't be reached counts a failure against it and the link retries after the back-off. */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    @Test
    public void failedConnectCountsAgainstTheServerAndSchedulesARetry() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        String server = "127.0.0.1:" + closed.getLocalPort();
        closed.close();
        PushPreferences pref = PushPreferences.getInstance(app);
        pref.putString3("CONNECT_SERVER_LIST", "");
        pref.putString3("CONNECT_SERVER_INFO", server);
        pref.putString3("CONNECT_SERVER_CNT", "0");
        PushConnectConfig.getInstance().setUseAmnet(false);
        ReconnectionTask.resetBackoff();

        PushManager manager = PushManager.getInstance(app);
        manager.connect("0");
        NotificationServiceTest.await("retry", new Callable<Boolean>() {
            public Boolean call() {
                return ReconnectionTask.getReconnectDelay() > 0;
            }
        });
        assertEquals(1, new PushServerInfo(app).getFailedCount(server));
        assertTrue(ReconnectionTask.getReconnectDelay() <= 3000);
        assertFalse(manager.isConnected());

        manager.stopPush();
        assertEquals(-1, ReconnectionTask.getReconnectDelay());
        pref.putString3("CONNECT_SERVER_INFO", "");
    }

    @Test
    public void sharedAmnetLinkThatCannotStartIsRetriedAfterTheBackOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushConnectConfig.getInstance().setUseAmnet(true);
        ReconnectionTask.resetBackoff();
        PushManager manager = PushManager.getInstance(app);
        try {
            manager.connect("0");
            NotificationServiceTest.await("retry", new Callable<Boolean>() {
                public Boolean call() {
                    return ReconnectionTask.getReconnectDelay() > 0;
                }
            });
            assertFalse(manager.isConnected());
        } finally {
            manager.stopPush();
            PushConnectConfig.getInstance().setUseAmnet(false);
        }
    }
}
