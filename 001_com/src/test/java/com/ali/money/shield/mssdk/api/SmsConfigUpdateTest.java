package com.ali.money.shield.mssdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.ali.money.shield.mssdk.util.KGB;
import com.ali.money.shield.mssdk.util.SecurityHelper;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.MtopGatewayStandIn;

/** Its own class: the SDK keeps the first Application it is started with, so this one must be the first. */
@RunWith(RobolectricTestRunner.class)
public class SmsConfigUpdateTest {
    private final MtopGatewayStandIn gateway = new MtopGatewayStandIn();

    @After
    public void stopGateway() {
        gateway.stop();
    }

    @Test
    public void aConfigWithoutItsWhiteListKeepsTheSavedHostLists() throws Exception {
        final AtomicBoolean asked = new AtomicBoolean();
        SecurityManagerTest.answerScansWithNoApps(gateway);
        gateway.register("mtop.wlc.kgb.cfg", params -> {
            asked.set(true);
            try {
                return new JSONObject().put("feature", 1).put("phishingTargets", new JSONArray().put("pay.example.net"));
            } catch (Exception e) {
                return null;
            }
        });
        gateway.start(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Field instance = SecurityGuardManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new SecurityGuardManager() {
            @Override
            public IStaticDataEncryptComponent getStaticDataEncryptComp() {
                return new IStaticDataEncryptComponent() { // stores the plain text, so the saved list can be read back
                    public String staticSafeEncrypt(int mode, String key, String data) {
                        return data;
                    }

                    public String staticSafeDecrypt(int mode, String key, String data) {
                        return data;
                    }
                };
            }
        });
        KGB.putEncryptedString(app, "url.whitelist", "[\"shop.example.com\"]", SecurityHelper.getAppKey(app));

        SecurityManagerTest.initWithAllParameters(app);

        assertTrue(asked.get());
        assertEquals("[\"shop.example.com\"]", KGB.getEncryptedString(app, "url.whitelist", SecurityHelper.getAppKey(app)));
    }
}
