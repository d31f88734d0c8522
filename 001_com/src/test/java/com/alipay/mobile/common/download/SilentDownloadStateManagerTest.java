package com.alipay.mobile.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;
import com.alipay.mobile.security.util.AuthUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The public calls an upgrade page makes (nothing in the client calls them yet). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the framework alone, without the app's boot
public class SilentDownloadStateManagerTest {
    private static final String USER = "2088000000000001";

    @Test
    public void theUsersSwitchGatesTheSilentDownloadAndAllowingItAlertsWithTheUser() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework();
        ServiceFixture.servers().login.addAccount(USER, "user@example.com", "secret", "User");
        assertTrue(((AuthServiceImpl) framework.getExtServiceByInterface(AuthService.class.getName())).login("user@example.com", "secret"));
        AuthUtil.setUserSilentSwitchState(0, USER);
        assertFalse(SilentDownloadStateManager.isAvailableDownload());
        AuthUtil.setUserSilentSwitchState(1, USER);
        assertTrue(SilentDownloadStateManager.isAvailableDownload());

        Application app = RuntimeEnvironment.getApplication();
        final List<Intent> alerts = new ArrayList<Intent>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                alerts.add(intent);
            }
        }, new IntentFilter("com.alipay.security.update.alert"));
        SilentDownloadStateManager.setDoSilentDownload(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(USER, alerts.get(0).getStringExtra("userId"));
        assertTrue(app.getSharedPreferences("SilentDownloadConfig", Context.MODE_PRIVATE).getBoolean("doDownload", false));
    }
}
