package com.alipay.pushsdk.replays.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.MonitorLogger;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.pushsdk.push.PushConnectConfig;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.util.PushPreferences;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.PushServerStandIn;

/**
 * The push link's performance records in the monitor log: the connect's start and success under one
 * track id, a pushed message received and acknowledged, and the break of the link with its duration.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectRecorderTest {

    private final List<Performance> records = new CopyOnWriteArrayList<Performance>();

    @After
    public void tearDown() {
        LoggerFactory.setMonitorLogger(null);
    }

    private Performance find(String subType, String param2) {
        for (Performance record : records) {
            if (subType.equals(record.getSubType()) && (param2 == null || param2.equals(record.getParam2()))) {
                return record;
            }
        }
        return null;
    }

    @Test
    public void connectMessageAndBreakOfTheLinkAreRecorded() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final MonitorLogger real = LoggerFactory.getMonitorLogger();
        LoggerFactory.setMonitorLogger((MonitorLogger) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MonitorLogger.class}, (proxy, method, args) -> {
                    if (method.getName().equals("performance")) {
                        records.add((Performance) args[1]);
                    }
                    return method.invoke(real, args);
                }));
        PushServerStandIn server = new PushServerStandIn();
        PushPreferences.getInstance(app).putString3("CONNECT_SERVER_LIST", "");
        PushPreferences.getInstance(app).putString3("CONNECT_SERVER_INFO", "127.0.0.1:" + server.start(0));
        PushConnectConfig.getInstance().setUseAmnet(false);
        PushManager manager = PushManager.getInstance(app);
        try {
            manager.connect("0");
            assertTrue(ServiceFixture.await(() -> manager.accountRegistered && find("push_cnt_success", null) != null));
            String track = find("push_cnt_success", null).getParam2();
            assertEquals("0", find("push_cnt_start", track).getExtPramas().get("tunnel"));

            JsonObject message = new JsonObject();
            message.addProperty("k", "rec-" + System.nanoTime());
            server.publish(null, message);
            String key = message.get("k").getAsString();
            assertTrue(ServiceFixture.await(() -> find("push_msg", "msg_st_ackd") != null));
            assertEquals(key, find("push_msg", "msg_st_rcvd").getParam1());

            server.stop();
            assertTrue(ServiceFixture.await(() -> find("push_cnt_broken", track) != null));
            assertTrue(find("push_cnt_broken", track).getExtPramas().containsKey("PUSH_CNT_BK_DUR"));
            assertEquals(track, PushPreferences.getInstance(app).getString3("PUSH_CNT_BK_ID"));
        } finally {
            manager.stopPush();
            PushPreferences.getInstance(app).putString3("CONNECT_SERVER_INFO", "");
        }
    }
}
