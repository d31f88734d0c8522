package com.ali.money.shield.mssdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.cloud.KgbParser;
import com.ali.money.shield.mssdk.risk.DeviceRiskChecker;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.MtopGatewayStandIn;

@RunWith(RobolectricTestRunner.class)
public class SecurityManagerTest {
    private final MtopGatewayStandIn gateway = new MtopGatewayStandIn();

    @After
    public void stopGateway() {
        gateway.stop();
    }

    @Test
    public void appTheCloudFlagsMakesTheDeviceUnsafe() throws Exception {
        // The cloud scan flags the counterfeit pay app and passes everything else.
        gateway.register("mtop.wlc.kgb.syncscan", new MtopGatewayStandIn.Api() {
            public JSONObject handle(JSONObject params) {
                try {
                    JSONArray results = new JSONArray();
                    JSONArray apps = new JSONObject(params.getString("data")).getJSONArray("apps");
                    for (int i = 0; i < apps.length(); i++) {
                        String pkg = apps.getJSONObject(i).getString("pkgName");
                        JSONObject r = new JSONObject().put("id", pkg);
                        if ("com.example.fakepay".equals(pkg)) {
                            r.put("resultCode", "UNSAFE").put("virusInfo", new JSONObject().put("type", "TROJAN")
                                    .put("level", "HIGH").put("name", "Fake.Pay").put("desc", "steals passwords"));
                        } else {
                            r.put("resultCode", "SAFE");
                        }
                        results.put(r);
                    }
                    return new JSONObject().put("gid", "g1").put("appResults", results);
                } catch (Exception e) {
                    return null;
                }
            }
        });
        gateway.start(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PackageInfo fake = new PackageInfo();
        fake.packageName = "com.example.fakepay";
        fake.versionName = "1.0";
        fake.lastUpdateTime = 1000L;
        fake.applicationInfo = new ApplicationInfo();
        fake.applicationInfo.packageName = fake.packageName;
        fake.applicationInfo.nonLocalizedLabel = "Fake Pay";
        shadowOf(app.getPackageManager()).installPackage(fake);

        initWithAllParameters(app);

        CheckResult result = SecurityManager.getInstance(app).checkDeviceRiskSync(10000);

        assertEquals(CheckResult.RESULT_SUCCESS, result.getResult());
        JSONObject detail = new JSONObject(result.getDetailData());
        assertFalse(detail.getBoolean("safe"));
        JSONObject flagged = detail.getJSONObject("ext").getJSONArray("apps").getJSONObject(0);
        assertEquals("com.example.fakepay", flagged.getString("pn"));
        assertEquals("Fake.Pay", flagged.getString("vn"));
        assertEquals(1, flagged.getInt("vl"));
        assertFalse(new JSONObject(result.getBriefData()).has("ext"));
    }

    @Test
    public void anOfficialNameWithoutACommaDoesNotHideTheAppsAfterIt() throws Exception {
        JSONObject response = new JSONObject().put("gid", "g1").put("appResults", new JSONArray()
                .put(new JSONObject().put("id", "com.example.pay").put("resultCode", "SAFE")
                        .put("extraInfos", new JSONObject().put("official", "com.example.pay")))
                .put(new JSONObject().put("id", "com.example.fakepay").put("resultCode", "UNSAFE")));

        List<AppVirusScanInfo> apps = KgbParser.parseAppScanResults(response);

        assertEquals(2, apps.size());
        assertTrue(apps.get(1).isVirus);
    }

    @Test
    public void aFailingSecurityGuardGivesEmptyDataInsteadOfACrash() throws Exception {
        Field instance = SecurityGuardManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new SecurityGuardManager() {
            @Override
            public IStaticDataEncryptComponent getStaticDataEncryptComp() {
                throw new IllegalStateException("no security guard library");
            }
        });
        try {
            Application app = RuntimeEnvironment.getApplication();
            assertEquals("", SecurityHelper.encryptData(app, "key", "2088000000000001"));
            assertEquals("", SecurityHelper.decryptData(app, "key", "c2VjcmV0"));
        } finally {
            instance.set(null, null);
        }
    }

    @Test
    public void anInitWithTheParametersItMissedBeforeStartsTheSdk() throws Exception {
        answerScansWithNoApps(gateway);
        gateway.start(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DeviceRiskChecker.classLoaded = false; // a fresh process: no init has run yet
        DeviceRiskChecker.initFinished = false;

        SecurityManager.getInstance(app).init(new HashMap<String, Object>());
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("mssdk.init".equals(thread.getName())) {
                thread.join();
            }
        }
        initWithAllParameters(app);

        assertTrue(DeviceRiskChecker.initFinished);
    }

    /** The cloud scan finds nothing to flag. */
    static void answerScansWithNoApps(MtopGatewayStandIn gateway) {
        gateway.register("mtop.wlc.kgb.syncscan", params -> {
            try {
                return new JSONObject().put("gid", "g1").put("appResults", new JSONArray());
            } catch (Exception e) {
                return null;
            }
        });
    }

    /** Starts the SDK as the app does, with every parameter, and waits for its init. */
    static void initWithAllParameters(Application app) throws InterruptedException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(SecurityManager.USER_ID, "2088000000000001");
        params.put(SecurityManager.DAILY_INDEX, 1);
        params.put(SecurityManager.ONLINE_INDEX, 3);
        params.put(SecurityManager.ENV_MODE, 0);
        SecurityManager.getInstance(app).init(params);
        for (int i = 0; i < 200 && !DeviceRiskChecker.initFinished; i++) {
            Thread.sleep(100);
        }
    }
}
