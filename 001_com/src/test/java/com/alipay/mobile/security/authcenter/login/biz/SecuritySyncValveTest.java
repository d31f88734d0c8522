package com.alipay.mobile.security.authcenter.login.biz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.alipay.mobile.accountauthbiz.AccountFixture;
import com.alipay.mobile.common.utils.MD5Util;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServers;
import standin.SyncServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class SecuritySyncValveTest {

    private static final String USER = "2088000000000041";
    // A user of its own: the preferences manager keeps each group's file across tests.
    private static final String BIS_USER = "2088000000000042";

    private SyncServerStandIn startSignedIn(String user, String logonId) throws Exception {
        MicroApplicationContext framework = AccountFixture.framework();
        StandInServers servers = StandInServers.start();
        servers.login.addAccount(user, logonId, "secret", "Face");
        framework.getPipelineByName("com.alipay.mobile.client.STARTED").start();
        ((AuthServiceImpl) framework.getExtServiceByInterface(AuthService.class.getName())).login(logonId, "secret");
        shadowOf(Looper.getMainLooper()).idle();
        return servers.sync;
    }

    private SharedPreferences faceTag(String user) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MD5Util.encrypt(user + "securityappbiz"), Context.MODE_PRIVATE);
    }

    @Test
    public void faceLoginSyncStoresTheUsersFaceStatusAndIsAcknowledged() throws Exception {
        SyncServerStandIn server = startSignedIn(USER, "face@example.com");
        String pl = "{\"payloadMap\":{\"AFTER_LOGIN_EVENT_INFO\":{\"userId\":\"" + USER + "\",\"faceStatus\":\"Y\"}}}";
        final String id = server.publish("DSECURITY-ALUI", USER, "[{\"pl\":" + new com.google.gson.Gson().toJson(pl) + "}]");
        assertTrue(ServiceFixture.await(() -> faceTag(USER).getInt("faceStatus", -1) == 1));
        assertTrue(ServiceFixture.await(() -> !server.unacknowledged().contains(id)));
    }

    @Test
    public void bisNotifyWithoutFaceLoginStoresZero() throws Exception {
        SyncServerStandIn server = startSignedIn(BIS_USER, "bis@example.com");
        String pl = "{\"userId\":\"" + BIS_USER + "\",\"faceStatus\":\"N\"}";
        server.publish("BIS-NOTIFY", BIS_USER, "[{\"pl\":" + new com.google.gson.Gson().toJson(pl) + "}]");
        assertTrue(ServiceFixture.await(() -> faceTag(BIS_USER).getInt("faceStatus", -1) == 0));
    }
}
