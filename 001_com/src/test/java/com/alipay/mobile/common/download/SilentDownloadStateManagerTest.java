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
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.common.download.meta.MetaUtils;
import com.alipay.mobile.common.download.meta.ResMeta;
import com.alipay.mobile.common.download.meta.ResTask;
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
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    @Test
    public void aSavedUpgradeMetaWhoseValuesHoldCommasReadsBackItsStateNoticeAndUserAgent() throws Exception {
        ServiceFixture.framework();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        String userAgent = "Mozilla/5.0 (Linux; Android 10; Pixel 3) AppleWebKit/537.36 (KHTML, like Gecko)";
        ResMeta meta = new ResMeta(app);
        meta.setUuid("u1");
        meta.setGroup("A new version is ready, tap to install");
        meta.setName("com.eg.android.AlipayGphone");
        meta.setLastVersionName("10.1.0");
        meta.setTask(new ResTask());
        meta.setLastTask(new ResTask());
        Bundle params = new Bundle();
        params.putString("USER_AGENT", userAgent);
        meta.setParmas(params);
        meta.setLastParmas(params);
        Map<String, ResMeta> metas = new HashMap<String, ResMeta>();
        metas.put("u1", meta);
        MetaUtils.changeState(app, metas, "u1", ResMeta.State.DOWNLOADED);

        assertEquals(SilentDownloadStateManager.STATE_DOWNLOAD_SUCCESS, SilentDownloadStateManager.getDownloadState("10.1.0"));
        assertEquals("A new version is ready, tap to install", SilentDownloadStateManager.getNoticeMsg("10.1.0"));
        assertEquals(userAgent, MetaUtils.getMetas(app).get("u1").getLastParams().getString("USER_AGENT"));
    }
}
