package com.alipay.mobile.appstoreapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.mobile.appstoreapp.manager.MetaInfo;
import com.alipay.mobile.appstoreapp.ui.InsertAppActivity;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.openplatform.persist.AppDao;
import com.alipay.mobileappconfig.core.model.v96.PBAppBaseInfo;
import com.alipay.mobileappconfig.core.model.v96.PBAppBaseInfoReq;
import com.alipay.mobileappconfig.core.model.v96.PBAppBaseInfoRes;
import com.alipay.mobileappconfig.core.model.v96.PBAppPkgType;
import com.alipay.mobileappconfig.core.model.v96.PBAppSource;
import com.alipay.mobileappconfig.core.model.v96.PBAppStatus;
import com.alipay.mobileappconfig.core.model.v96.PBBaseRes;
import com.alipay.mobileappconfig.core.model.v96.PBDownloadScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class InsertAppActivityTest {

    /** An app that remembers what it was started with. */
    public static class RecordingApp extends MicroApplication {
        public static volatile Bundle started;

        protected void onCreate(Bundle params) {
            started = params;
        }

        protected void onStart() {
        }

        protected void onRestart(Bundle params) {
            started = params;
        }

        protected void onStop() {
        }

        protected void onDestroy(Bundle params) {
        }
    }

    static PBAppBaseInfo h5App(String appId, String name) {
        PBAppBaseInfo info = new PBAppBaseInfo();
        info.appId = appId;
        info.name = name;
        info.version = "1.0.0";
        info.pkgType = PBAppPkgType.H5App;
        info.pkgSize = 120L;
        info.status = PBAppStatus.ONLINE;
        info.appSource = PBAppSource.ALIPAY;
        info.downloadScene = PBDownloadScene.WIFI;
        info.display = true;
        info.alipayApp = true;
        info.autoAuthorize = false;
        info.autoStatus = false;
        info.needAuthorize = false;
        info.recommand = false;
        return info;
    }

    @Test
    public void insertedAppIsFetchedOverTheProtobufRpcAndStartedWithTheExtras() throws Exception {
        BaseMetaInfo apps = new BaseMetaInfo();
        apps.addApplication(new ApplicationDescription().setAppId("20001001").setClassName(RecordingApp.class.getName()));
        AppsFixture.framework(new MetaInfo(), apps);
        final List<String> asked = new ArrayList<String>();
        StandInServers.start().gateway.registerPb("alipay.mappconfig.queryAppBaseInfo.pb", PBAppBaseInfoReq.class, req -> {
            asked.addAll(req.appIds);
            asked.add(req.base.platform);
            PBAppBaseInfoRes res = new PBAppBaseInfoRes();
            res.base = new PBBaseRes();
            res.base.resultCode = 100;
            res.locale = "en";
            res.appBaseInfos = Arrays.asList(h5App(req.appIds.get(0), "Coupons"));
            return res;
        });

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsertAppActivity.class)
                .putExtra("insertAppid", "20001001").putExtra("from", "shortcut");
        ActivityController<InsertAppActivity> controller = Robolectric.buildActivity(InsertAppActivity.class, intent).setup();
        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return RecordingApp.started != null;
        }));
        assertEquals(Arrays.asList("20001001", "ANDROID"), asked);
        assertEquals("shortcut", RecordingApp.started.getString("from"));
        assertTrue(controller.get().isFinishing());
        assertEquals("Coupons", AppDao.getDao().getAppByAppId("20001001").getName());
        assertEquals("H5App", AppDao.getDao().getAppByAppId("20001001").getInstallerType());
    }
}
