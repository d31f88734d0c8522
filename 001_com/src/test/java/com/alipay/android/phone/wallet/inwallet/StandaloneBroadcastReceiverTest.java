package com.alipay.android.phone.wallet.inwallet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.android.phone.wallet.SecurityCache;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StandaloneBroadcastReceiverTest {

    @Test
    public void onsitePaySwitchBroadcastIsMirroredIntoTheStandaloneCache() throws Exception {
        ServiceFixture.framework(new MetaInfo());
        final Application app = RuntimeEnvironment.getApplication();
        final SecurityCache cache = new SecurityCache(app);
        cache.put("f", "N");
        app.getSharedPreferences("prefs_osp_config", 0).edit().putBoolean("onsitepay_switch", true).commit();

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.alipay.android.OSP_SWITCH_UPDATE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return "Y".equals(cache.getValue("f"));
        }));
    }
}
