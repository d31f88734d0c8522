package com.ali.money.shield.mssdk.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ali.money.shield.mssdk.api.SecurityManager;
import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.risk.DeviceRiskChecker;
import com.ali.money.shield.mssdk.storage.AppScanDao;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import standin.MtopGatewayStandIn;

@RunWith(RobolectricTestRunner.class)
public class PackageChangeReceiverTest {
    private final MtopGatewayStandIn gateway = new MtopGatewayStandIn();

    @After
    public void stopGateway() {
        gateway.stop();
    }

    @Test
    public void removedAppIsReportedAndDroppedFromTheScanStore() throws Exception {
        final AtomicReference<String> reported = new AtomicReference<String>();
        final CountDownLatch reportedLatch = new CountDownLatch(1);
        gateway.register("mtop.wlc.kgb.syncscan", new MtopGatewayStandIn.Api() {
            public JSONObject handle(JSONObject params) {
                try {
                    return new JSONObject().put("gid", "g1").put("appResults", new JSONArray());
                } catch (Exception e) {
                    return null;
                }
            }
        });
        gateway.register("mtop.wlc.kgb.asyncscan", new MtopGatewayStandIn.Api() {
            public JSONObject handle(JSONObject params) {
                reported.set(params.optString("data"));
                reportedLatch.countDown();
                return new JSONObject();
            }
        });
        gateway.start(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        // The host starts the SDK after sign-in with these parameters.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(SecurityManager.USER_ID, "2088000000000001");
        params.put(SecurityManager.DAILY_INDEX, 1);
        params.put(SecurityManager.ONLINE_INDEX, 3);
        params.put(SecurityManager.ENV_MODE, 0);
        SecurityManager.getInstance(app).init(params);
        for (int i = 0; i < 200 && !DeviceRiskChecker.initFinished; i++) {
            Thread.sleep(100);
        }
        assertTrue(DeviceRiskChecker.initFinished);
        // the init's own thread that drops the rows of uninstalled apps is done before the row below goes in
        assertTrue(ServiceFixture.await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> "mssdk.postinit".equals(t.getName()))));

        AppVirusScanInfo gone = new AppVirusScanInfo();
        gone.pkgName = "com.example.gone";
        gone.appName = "Gone";
        gone.verName = "1.0";
        Map<String, AppVirusScanInfo> stored = new HashMap<String, AppVirusScanInfo>();
        stored.put(gone.pkgName, gone);
        AppScanDao.getInstance(app).saveApps(stored);

        // The system hands PACKAGE_REMOVED to the receiver the manifest declares for it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone"))
                .setClass(app, PackageChangeReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(reportedLatch.await(20, TimeUnit.SECONDS));
        JSONObject removed = new JSONObject(reported.get()).getJSONArray("apps").getJSONObject(0);
        assertEquals("com.example.gone", removed.getString("pkgName"));
        assertEquals("Gone", removed.getString("appName"));
        boolean left = true;
        for (int i = 0; i < 100 && left; i++) {
            Thread.sleep(100);
            left = AppScanDao.getInstance(app).getAllApps().containsKey("com.example.gone");
        }
        assertTrue("row of the removed app is deleted", !left);
    }
}
