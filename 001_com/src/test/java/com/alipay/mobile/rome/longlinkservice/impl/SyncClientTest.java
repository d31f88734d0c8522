package com.alipay.mobile.rome.longlinkservice.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.ISyncUpCallback;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInServers;
import standin.SyncServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class SyncClientTest {

    private static SyncClient connect(String userId) throws Exception {
        URI uri = URI.create(System.getProperty("longlink.url"));
        SyncClient client = new SyncClient(uri.getHost(), uri.getPort());
        client.setUserId(userId);
        return client;
    }

    @Test
    public void messagesOfARegisteredBizReachItsCallbackAndStopOnceReported() throws Exception {
        SyncServerStandIn server = StandInServers.start().sync;
        final BlockingQueue<Object> got = new ArrayBlockingQueue<Object>(10);
        SyncClient client = connect("2088001");
        client.registerBiz("TEST-BIZ");
        String early = server.publish("TEST-BIZ", "2088001", "before callback");
        server.publish("TEST-BIZ", "2088999", "someone else's");
        client.registerBizCallback("TEST-BIZ", new ISyncCallback() {
            public void onReceiveMessage(SyncMessage message) {
                got.add(message);
            }

            public void onReceiveCommand(SyncCommand command) {
                got.add(command);
            }
        });
        SyncMessage first = (SyncMessage) got.poll(10, TimeUnit.SECONDS);
        assertEquals(early, first.id);
        assertEquals("before callback", first.msgData);
        assertEquals("2088001", first.userId);

        String cmd = server.command("TEST-BIZ", null, "refresh", "x");
        SyncCommand command = (SyncCommand) got.poll(10, TimeUnit.SECONDS);
        assertEquals(cmd, command.id);
        assertEquals("refresh", command.command);
        assertEquals(null, got.poll(300, TimeUnit.MILLISECONDS));

        client.report("ack", first.userId, first.biz, first.id);
        client.report("cmdAck", null, command.biz, command.id);
        long end = System.currentTimeMillis() + 5000;
        while ((server.unacknowledged().contains(early) || server.unacknowledged().contains(cmd))
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(!server.unacknowledged().contains(early) && !server.unacknowledged().contains(cmd));
        client.close();
    }

    @Test
    public void messageSentUpIsAcknowledged() throws Exception {
        StandInServers.start();
        final BlockingQueue<String> results = new ArrayBlockingQueue<String>(4);
        SyncClient client = connect("2088001");
        client.registerSendCallback("UP-TEST", new ISyncUpCallback() {
            public void onSyncUpResult(String biz, String id, SyncUpState state) {
                results.add(id + ":" + state);
            }
        });
        assertTrue(!client.sendUp("UP-TEST", "m0", "offline"));
        assertEquals("m0:FAILED", results.poll(1, TimeUnit.SECONDS));
        client.registerBiz("UP-TEST");
        long end = System.currentTimeMillis() + 5000;
        while (!client.isConnected() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(client.sendUp("UP-TEST", "m1", "{\"on\":true}"));
        assertEquals("m1:SUCCESS", results.poll(10, TimeUnit.SECONDS));
        client.close();
    }
}
