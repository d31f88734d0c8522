package com.alipay.mobile.nebulaappproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;
import com.alipay.mobile.nebulaappproxy.api.H5SyncUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.SyncServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class H5AppSyncPipelineTest {

    @Test
    public void nebulaSyncRegisteredAtStartAppliesAndAcknowledgesAppUpdates() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo());
        SyncServerStandIn server = ServiceFixture.servers().sync;
        ServiceFixture.servers().login.addAccount("2088000000000031", "h5@example.com", "secret", "H5");
        framework.getPipelineByName("com.alipay.mobile.client.STARTED").start();
        ((AuthServiceImpl) framework.getExtServiceByInterface(AuthService.class.getName())).login("h5@example.com", "secret");
        shadowOf(Looper.getMainLooper()).idle();

        final String id = server.publish("NEBULA-G", "2088000000000031", "{\"appId\":\"20000067\",\"version\":\"1.2\"}");
        final SharedPreferences synced = RuntimeEnvironment.getApplication().getSharedPreferences("h5_app_sync", Context.MODE_PRIVATE);
        assertTrue(ServiceFixture.await(() -> synced.contains("20000067")));
        assertTrue(ServiceFixture.await(() -> !server.unacknowledged().contains(id)));
        server.publish("NEBULA-U", "2088000000000031", "{\"data\":[{\"appId\":\"20000068\"}]}");
        assertTrue(ServiceFixture.await(() -> synced.contains("20000068")));
    }

    @Test
    public void syncDataBeforeSignInWaitsForTheReplay() throws Exception {
        ServiceFixture.framework(new MetaInfo());
        H5SyncUtil.listSync.clear();
        H5SyncUtil.doSync("{\"appId\":\"20000069\"}");
        SharedPreferences synced = RuntimeEnvironment.getApplication().getSharedPreferences("h5_app_sync", Context.MODE_PRIVATE);
        assertTrue(!synced.contains("20000069"));
        assertEquals(1, H5SyncUtil.listSync.size());
        new com.alipay.mobile.nebulaappproxy.provider.H5AppSyncDataHandlerImpl().handleNotLoginSyncData();
        assertTrue(synced.contains("20000069"));
        assertEquals(0, H5SyncUtil.listSync.size());
    }
}
