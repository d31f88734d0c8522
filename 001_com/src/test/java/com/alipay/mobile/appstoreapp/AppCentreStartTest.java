package com.alipay.mobile.appstoreapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alipay.mobile.appstoreapp.language.LanguageHelper;
import com.alipay.mobile.appstoreapp.manager.LanguageSettingReceiver;
import com.alipay.mobile.appstoreapp.manager.MetaInfo;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.openplatform.persist.OpenplatformDaoHelper;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;
import com.alipay.mobileappconfig.core.model.v96.PBStageInfoReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServers;

/** The app centre's start valve (ClientStartRunnable), as the STARTED pipeline runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class AppCentreStartTest {

    private final List<String> asked = new CopyOnWriteArrayList<String>();

    private MicroApplicationContext startedFramework() throws Exception {
        MicroApplicationContext framework = AppsFixture.framework(new MetaInfo());
        StandInServers servers = StandInServers.start();
        servers.gateway.registerPb("alipay.mappconfig.queryStageInfo.pb", PBStageInfoReq.class, req -> {
            asked.add(req.stageCodes.get(0).parentStage);
            return AppManageServiceImplTest.marketStage("20001001");
        });
        servers.login.addAccount("2088000000000041", "apps@example.com", "secret", "Apps");
        framework.getPipelineByName("com.alipay.mobile.client.STARTED").start();
        return framework;
    }

    private static void login(MicroApplicationContext framework) {
        ((AuthServiceImpl) framework.getExtServiceByInterface(AuthService.class.getName())).login("apps@example.com", "secret");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void syncMessageRefreshesItsStagesAndIsAcknowledged() throws Exception {
        MicroApplicationContext framework = startedFramework();
        login(framework);

        final String id = StandInServers.start().sync.publish("OPENPLATFORM", "2088000000000041",
                "{\"stage\":\"{\\\"endTime\\\":\\\"2099-01-01 00:00:00\\\",\\\"stageCodes\\\":[{\\\"parentStage\\\":\\\"marketStage\\\"}]}\"}");
        assertTrue(ServiceFixture.await(() -> !OpenplatformDaoHelper.getStageViewsByParStageCode("2088000000000041", "marketStage").isEmpty()));
        assertTrue(asked.contains("marketStage"));
        assertTrue(ServiceFixture.await(() -> !StandInServers.start().sync.unacknowledged().contains(id)));
    }

    @Test
    public void languageAndCountryChangesRefreshTheMarketStageOnlyForASignedInUser() throws Exception {
        MicroApplicationContext framework = startedFramework();
        Application app = RuntimeEnvironment.getApplication();
        // The valve runs on its own thread.
        assertTrue(ServiceFixture.await(() -> shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.getBroadcastReceiver() instanceof LanguageSettingReceiver)));
        app.sendBroadcast(new Intent("com.alipay.mobile.language.CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(asked.isEmpty());

        login(framework);
        app.sendBroadcast(new Intent("com.alipay.mobile.language.CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ServiceFixture.await(() -> asked.contains("marketStage")));
        asked.clear();
        app.sendBroadcast(new Intent("com.eg.android.alipay.mobile.common.lbs.countrychanged").putExtra("country", "JP"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ServiceFixture.await(() -> asked.contains("marketStage")));
    }

    @Test
    public void firstStartKeepsTheBundledLanguagePack() throws Exception {
        startedFramework();
        assertTrue(ServiceFixture.await(() -> LanguageHelper.getLocalLanguage().containsKey("20000002")));
        assertEquals("Top up", LanguageHelper.getLocalLanguage().get("20000002").nameMap.get("en"));
        assertEquals("转账", LanguageHelper.getLocalLanguage().get("20000001").nameMap.get("zh-Hans"));
    }
}
