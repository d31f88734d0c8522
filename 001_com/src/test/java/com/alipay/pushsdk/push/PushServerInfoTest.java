package com.alipay.pushsdk.push;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alipay.pushsdk.util.PushPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choice of the push server: the "push_pref" server list, three failures per server, then the default server. */
@RunWith(RobolectricTestRunner.class)
public class PushServerInfoTest {

    @Test
    public void rotatesThroughTheListAfterThreeFailuresThenStaysOnDefault() {
        Context context = RuntimeEnvironment.getApplication();
        PushPreferences pref = PushPreferences.getInstance(context);
        pref.putString3("CONNECT_SERVER_LIST", "127.0.0.1:7001,127.0.0.1:7002");
        PushServerInfo info = new PushServerInfo(context);

        assertEquals("127.0.0.1:7001", info.getServerInfo());
        pref.putString3("CONNECT_SERVER_CNT", "2");
        assertEquals("127.0.0.1:7001", info.getServerInfo());
        pref.putString3("CONNECT_SERVER_CNT", "3");
        assertEquals("127.0.0.1:7002", info.getServerInfo());
        assertEquals(0, info.getFailedCount("127.0.0.1:7002"));
        pref.putString3("CONNECT_SERVER_CNT", "3");
        String fallback = info.getServerInfo();
        assertEquals(true, PushServerInfo.isDefaultServer(fallback));
        // the default server is the last stop
        info.toNextServer();
        assertEquals(fallback, info.getServerInfo());
    }

    @Test
    public void serverOutsideTheListMovesToTheListHead() {
        Context context = RuntimeEnvironment.getApplication();
        PushPreferences pref = PushPreferences.getInstance(context);
        pref.putString3("CONNECT_SERVER_LIST", "127.0.0.1:7001,127.0.0.1:7002");
        pref.putString3("CONNECT_SERVER_INFO", "127.0.0.1:9999");
        PushServerInfo info = new PushServerInfo(context);
        info.toNextServer();
        assertEquals("127.0.0.1:7001", info.getServerInfo());
        assertEquals(0, info.getFailedCount("127.0.0.1:9999"));
    }
}
