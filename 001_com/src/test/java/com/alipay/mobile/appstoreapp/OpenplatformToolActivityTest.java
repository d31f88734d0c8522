package com.alipay.mobile.appstoreapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.mobile.appstoreapp.manager.MetaInfo;
import com.alipay.mobile.appstoreapp.ui.OpenplatformShowActivity;
import com.alipay.mobile.appstoreapp.ui.OpenplatformToolActivity;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.openplatform.persist.OpenplatformDaoHelper;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;
import com.alipay.mobile.openplatform.R;
import com.alipay.mobileappconfig.core.model.v96.PBStageInfoReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServers;

/** The app centre's debug tool: stages fetched again from the server, then their refresh times shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class OpenplatformToolActivityTest {

    @Test
    public void toolFetchesTheStagesAndShowsTheirRefreshTimes() throws Exception {
        Thread.currentThread().setName("main");
        MicroApplicationContext framework = AppsFixture.framework(new MetaInfo());
        StandInServers servers = StandInServers.start();
        servers.gateway.registerPb("alipay.mappconfig.queryStageInfo.pb", PBStageInfoReq.class,
                req -> AppManageServiceImplTest.marketStage("20001001"));
        servers.login.addAccount("2088000000000043", "tool@example.com", "secret", "Tool");
        ((AuthServiceImpl) framework.getExtServiceByInterface(AuthService.class.getName())).login("tool@example.com", "secret");
        shadowOf(Looper.getMainLooper()).idle();

        Application app = RuntimeEnvironment.getApplication();
        OpenplatformToolActivity tool = Robolectric.buildActivity(OpenplatformToolActivity.class,
                new Intent(app, OpenplatformToolActivity.class)).setup().get();
        tool.findViewById(R.id.rpc_stage).performClick();
        assertTrue(ServiceFixture.await(() -> !OpenplatformDaoHelper.getStageViewsByParStageCode("2088000000000043", "marketStage").isEmpty()));

        tool.findViewById(R.id.stage_refreshtime).performClick();
        Intent show = shadowOf(tool).getNextStartedActivity();
        assertTrue(show.getStringExtra("showString"), show.getStringExtra("showString").contains("recommend"));
        OpenplatformShowActivity page = Robolectric.buildActivity(OpenplatformShowActivity.class, show).setup().get();
        assertEquals(show.getStringExtra("showString"), ((TextView) page.findViewById(R.id.show_text)).getText().toString());
    }
}
