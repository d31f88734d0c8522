package com.alipay.mobile.rome.longlinkservice.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.SyncServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the services run on the framework alone, without the app's boot
public class LongLinkSyncServiceImplTest {

    @Test
    public void messagesForTheSignedInUserReachTheBizCallbackUntilReported() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework();
        SyncServerStandIn server = ServiceFixture.servers().sync;
        ServiceFixture.servers().login.addAccount("2088000000000007", "sync@example.com", "secret", "Sync");
        final LongLinkSyncService sync = framework.getExtServiceByInterface(LongLinkSyncService.class.getName());
        final BlockingQueue<SyncMessage> got = new ArrayBlockingQueue<SyncMessage>(4);
        sync.registerBiz("PUBLIC-RELATION");
        sync.registerBizCallback("PUBLIC-RELATION", new ISyncCallback() {
            public void onReceiveMessage(SyncMessage message) {
                got.add(message);
                sync.reportMsgReceived(message.userId, message.biz, message.id);
            }

            public void onReceiveCommand(SyncCommand command) {
            }
        });
        String id = server.publish("PUBLIC-RELATION", "2088000000000007", "{\"follow\":1}");
        assertEquals(null, got.poll(500, TimeUnit.MILLISECONDS));

        ((AuthServiceImpl) framework.getExtServiceByInterface(AuthService.class.getName())).login("sync@example.com", "secret");
        shadowOf(Looper.getMainLooper()).idle();
        server.publish("PUBLIC-RELATION", "2088000000000007", "again");
        SyncMessage message = got.poll(10, TimeUnit.SECONDS);
        assertEquals(id, message.id);
        assertEquals("{\"follow\":1}", message.msgData);
        assertTrue(ServiceFixture.await(() -> !server.unacknowledged().contains(id)));
    }
}
