package com.alipay.pushsdk.push.lbs;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.alipay.pushsdk.util.PushPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The location part of the push registration: last known location, then the connected and three strongest Wi-Fi points. */
@RunWith(RobolectricTestRunner.class)
public class PushLBSHelperTest {

    private static ScanResult scan(String bssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = "net" + level;
        result.BSSID = bssid;
        result.level = level;
        return result;
    }

    @Test
    public void registrationLbsInfoHasLocationAndStrongestThreeWifi() {
        Context context = RuntimeEnvironment.getApplication();
        PushPreferences.getInstance(context).putString3("LBS_LL_INFO", "1,30.1,120.2,50.0");
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        ShadowWifiManager shadow = shadowOf(wifi);
        List<ScanResult> results = new ArrayList<ScanResult>();
        results.add(scan("b1", -80));
        results.add(scan("b2", -40));
        results.add(scan("b3", -60));
        results.add(scan("b4", -50));
        results.add(scan("b5", -90));
        shadow.setScanResults(results);

        String[] parts = new PushLBSHelper(context).getLBSInfo().split(",");
        assertEquals(8, parts.length);
        assertEquals("1", parts[0]);
        assertEquals("120.2", parts[2]);
        assertEquals("net-40;b2;-40", parts[5]);
        assertEquals("net-50;b4;-50", parts[6]);
        assertEquals("net-60;b3;-60", parts[7]);
    }

    @Test
    public void noWifiAndNoLocationGivesPlaceholder() {
        Context context = RuntimeEnvironment.getApplication();
        PushPreferences.getInstance(context).putString3("LBS_LL_INFO", "");
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        assertEquals("0,0.0,0.0,0.0", new PushLBSHelper(context).getLBSInfo());
    }
}
