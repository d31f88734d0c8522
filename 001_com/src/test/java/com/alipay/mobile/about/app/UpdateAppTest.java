package com.alipay.mobile.about.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.android.phone.businesscommon.advertisement.AdvertisementService;
import com.alipay.mobile.about.MetaInfo;
import com.alipay.mobile.accountauthbiz.AccountFixture;
import com.alipay.mobile.accountauthbiz.R;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.cdp.common.service.facade.space.domain.SpaceInfo;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.common.SchemeService;
import com.alipay.mobile.framework.service.ext.download.DownloadRequest;
import com.alipay.mobile.appstoreapp.download.ExternalDownloadIntentService;
import com.alipay.mobilegw.biz.shared.processer.login.UserLoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppTest {

    @Test
    public void puttingOffAnUpgradeLeavesAHomeTipWhoseLinkStartsTheUpdateAppWhichDownloadsThePackage() throws Exception {
        Thread.currentThread().setName("main"); // as on Android: the client knows the UI thread by its name
        StandInServers.start().config.put("UpdateItemData", "{\"scope\":\"all\"}"); // the dialog may show on any screen
        ServiceFixture.framework(); // the advertisement part's MetaInfo needs a running agent to be created
        MicroApplicationContext framework = AccountFixture.framework(new MetaInfo(),
                new com.alipay.mobile.appstoreapp.manager.MetaInfo(),
                new com.alipay.android.phone.businesscommon.language.MetaInfo());
        ConfigService config = framework.getExtServiceByInterface(ConfigService.class.getName());
        config.loadConfig();
        assertTrue(ServiceFixture.await(() -> config.getConfig("UpdateItemData") != null));
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(Activity.class).setup();

        UserLoginResult login = new UserLoginResult();
        login.existNewVersion = "1"; // optional
        login.downloadURL = "http://127.0.0.1:1/client.apk";
        login.extResAttrs = new HashMap<String, String>();
        login.extResAttrs.put("upgradeVersion", "10.1.0");
        login.extResAttrs.put("fullMd5", "0123456789abcdef0123456789abcdef");
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(
                new Intent("com.alipay.mobile.about.UPDATE_CLIENT").putExtra("_updateInfo", login));
        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return ShadowDialog.getLatestDialog() != null;
        }));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.update_cancel_tv).performClick(); // next time

        AdvertisementService ads = framework.findServiceByInterface(AdvertisementService.class.getName());
        SpaceInfo tip = ads.getCacheSpaceInfoBySpaceCode("homepage_toptips");
        assertEquals("A new version is available, tap to update", tip.spaceObjectList.get(0).content);

        SchemeService scheme = framework.findServiceByInterface(SchemeService.class.getName());
        scheme.process(Uri.parse(tip.spaceObjectList.get(0).actionUrl));

        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return shadowOf(app).peekNextStartedService() != null;
        }));
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(ExternalDownloadIntentService.class.getName(), download.getComponent().getClassName());
        DownloadRequest request = download.<DownloadRequest>getParcelableArrayListExtra("request").get(0);
        assertEquals("http://127.0.0.1:1/client.apk", request.getDownloadUrl());
        assertNull(ads.getCacheSpaceInfoBySpaceCode("homepage_toptips"));
    }
}
