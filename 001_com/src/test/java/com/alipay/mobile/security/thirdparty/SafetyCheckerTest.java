package com.alipay.mobile.security.thirdparty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ali.money.shield.mssdk.api.SecurityManager;
import com.alipay.mobile.accountauthbiz.AccountFixture;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class SafetyCheckerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static boolean await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aNewAppOfASignedInUserIsCheckedInTheCloudWithTheLocationSource() throws Exception {
        MicroApplicationContext framework = AccountFixture.framework();
        StandInServers servers = StandInServers.start();
        servers.login.addAccount("2088000000000091", "dan@example.com", "secret", "Dan");
        ((AuthServiceImpl) framework.getExtServiceByInterface(AuthService.class.getName())).login("dan@example.com", "secret");
        final List<String> scans = new CopyOnWriteArrayList<String>();
        servers.mtop.register("mtop.wlc.kgb.syncscan", params -> {
            scans.add(params.toString());
            return new JSONObject();
        });

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.newapp"))
                .setClass(app, AppSafetyChecker.class));

        assertTrue(await(() -> !scans.isEmpty()));
        assertEquals(LbsLocationProvider.class, SecurityManager.getLocationProvider().getClass());
    }

    @Test
    public void aReceivedSmsIsHandedToTheSmsCheck() throws Exception {
        AccountFixture.framework();
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {new byte[] {1, 2, 3}});
        app.sendBroadcast(sms);
        final Intent[] started = new Intent[1];
        assertTrue(await(() -> (started[0] = shadowOf(app).getNextStartedService()) != null));
        assertEquals("com.ali.money.shield.mssdk.service.SmsIntentService", started[0].getComponent().getClassName());
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) ((Object[]) started[0].getSerializableExtra("pdus"))[0]);
    }

    @Test
    public void startedClientGivesTheRiskSdkItsLocationSource() throws Exception {
        MicroApplicationContext framework = AccountFixture.framework();
        SecurityManager.setLocationProvider(null);
        framework.getPipelineByName("com.alipay.mobile.client.STARTED").start();
        assertTrue(await(() -> SecurityManager.getLocationProvider() instanceof LbsLocationProvider));
    }
}
