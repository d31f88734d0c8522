package com.alipay.mobile.security.devicesync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alipay.mobile.about.service.model.ClientUpgradeResWrap;
import com.alipay.mobile.accountauthbiz.AccountFixture;
import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.common.CacheManagerService;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class DeviceSyncMsgInitTest {

    private static final String USER = "2088000000000061";

    private static String upgrade(String utdid) throws Exception {
        JSONObject data = new JSONObject().put("resultStatus", 203).put("downloadURL", "http://127.0.0.1/client.apk")
                .put("newestVersion", "10.1.0").put("guideMemo", "A new version is out").put("fullMd5", "abc")
                .put("upgradeVersion", "10.1.0").put("netType", "ALL").put("utdid", utdid)
                .put("currentVersion", AppInfo.getInstance().getmProductVersion());
        JSONObject pl = new JSONObject().put("type", "upgrade-data").put("data", data.toString());
        return new JSONArray().put(new JSONObject().put("pl", pl.toString())).toString();
    }

    @Test
    public void pushedUpgradeForThisDeviceReachesTheUpdateService() throws Exception {
        MicroApplicationContext framework = AccountFixture.framework(new com.alipay.mobile.about.MetaInfo());
        StandInServers servers = StandInServers.start();
        servers.login.addAccount(USER, "up@example.com", "secret", "Up");
        framework.getPipelineByName("com.alipay.mobile.client.STARTED").start();
        ((AuthServiceImpl) framework.getExtServiceByInterface(AuthService.class.getName())).login("up@example.com", "secret");
        shadowOf(Looper.getMainLooper()).idle();
        CacheManagerService cache = framework.findServiceByInterface(CacheManagerService.class.getName());

        servers.sync.publish("MS-UIDUPGRADE", USER, upgrade(DeviceInfo.getInstance().getmDid()));
        assertTrue(ServiceFixture.await(() -> cache.getMemCacheService().get(null, "about_update_info_cache_key") != null));
        ClientUpgradeResWrap stored = (ClientUpgradeResWrap) cache.getMemCacheService().get(null, "about_update_info_cache_key");
        assertEquals("upgrade_from_sync", stored.dataSourceType);
        assertEquals("10.1.0", stored.clientUpgradeRes.upgradeVersion);
    }
}
