package com.ali.money.shield.mssdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecurityManagerWVBridgeTest {

    @Test
    public void pageLearnsWhetherTheShieldAppIsInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        SecurityManagerWVBridge bridge = new SecurityManagerWVBridge();
        bridge.initialize(app, null);
        List<String> answers = new ArrayList<>();
        WVCallBackContext page = new WVCallBackContext() {
            public void success(WVResult result) {
                answers.add(result.toJsonString());
            }

            public void error() {
                answers.add("error");
            }
        };
        assertTrue(bridge.execute("isMoneyshieldInstalled", "{}", page));
        PackageInfo shield = new PackageInfo();
        shield.packageName = "com.ali.money.shield";
        shield.versionCode = 42;
        shadowOf(app.getPackageManager()).installPackage(shield);
        assertTrue(bridge.execute("isMoneyshieldInstalled", "{}", page));
        assertTrue(bridge.execute("getInstalledMoneyshieldVersion", "{}", page));
        // a risk check without its timeout is refused at once; an unknown action is not the bridge's
        assertTrue(bridge.execute("checkDeviceRiskSync", "{}", page));
        assertFalse(bridge.execute("scanEverything", "{}", page));
        assertEquals(Arrays.asList("{\"isInstalled\":false}", "{\"isInstalled\":true}", "{\"version\":42}", "error"), answers);
    }
}
