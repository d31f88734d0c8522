package com.alipay.android.phone.businesscommon.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.android.phone.businesscommon.language.MetaInfo;
import com.alipay.android.phone.businesscommon.utils.LanguageSettingUtils;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class LocaleUploadRetryTest {
    private static final String USER = "2088000000000077";
    private Application app;
    private ConnectivityManager connectivity;
    private final AtomicReference<JsonObject> sent = new AtomicReference<JsonObject>();

    /** A language change made offline by a signed-in user leaves the locale unsynced. */
    @Before
    public void changeTheLanguageOffline() throws Exception {
        app = ServiceFixture.bootedApp();
        new AlipayApplication(app, null); // the MetaInfo registers its network receiver on the agent's context
        MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo());
        StandInServers servers = StandInServers.start();
        servers.gateway.register("alipay.client.localeSet", (type, body) -> {
            sent.set(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray().get(0).getAsJsonObject());
            return "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
        });
        shadowOf(app).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
        connectivity = (ConnectivityManager) app.getSystemService("connectivity");

        // the login registers the language-change receiver
        servers.login.addAccount(USER, "locale@example.com", "secret", "Locale");
        ((AuthServiceImpl) framework.getExtServiceByInterface(AuthService.class.getName())).login("locale@example.com", "secret");
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent("com.alipay.mobile.language.CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LanguageSettingUtils.localeSynced);
        assertEquals(null, sent.get());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void assertUploaded() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ServiceFixture.await(() -> sent.get() != null && LanguageSettingUtils.localeSynced));
        assertEquals(USER, sent.get().get("userId").getAsString());
        assertTrue(sent.get().has("locale"));
    }

    @Test
    public void itIsUploadedWhenTheNetworkReturns() throws Exception {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertUploaded();
    }

    @Test
    public void itIsUploadedWhenTheAppComesBackToTheForeground() throws Exception {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND"));
        assertUploaded();
    }
}
