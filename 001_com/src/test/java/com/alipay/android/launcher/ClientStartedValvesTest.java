package com.alipay.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alipay.mobile.accountauthbiz.AccountFixture;
import com.alipay.mobile.common.share.ShareContent;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ShareService;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;
import com.alipay.mobile.mpass.badge.BadgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class ClientStartedValvesTest {
    private static final String USER = "2088000000000091";

    @Test
    public void afterTheStartBadgeMessagesOfTheUserCountAndTencentSharesOpenTheHelpPage() throws Exception {
        TitleBarButtonsTest.App.started.clear();
        TitleBarButtonsTest.App.params.clear();
        StandInServers servers = StandInServers.start();
        MicroApplicationContext framework = AccountFixture.framework(new MetaInfo(), new BaseMetaInfo() {
            {
                addApplication(new ApplicationDescription().setAppId("20000095").setName("help")
                        .setClassName(TitleBarButtonsTest.App.class.getName()));
            }
        });
        servers.login.addAccount(USER, "badge@example.com", "secret", "Badge");
        framework.getPipelineByName("com.alipay.mobile.client.STARTED").start();
        ((AuthServiceImpl) framework.getExtServiceByInterface(AuthService.class.getName())).login("badge@example.com", "secret");
        shadowOf(Looper.getMainLooper()).idle();

        // the badge valve: the sync server's badge messages for the signed-in user
        final BadgeManager badges = BadgeManager.getInstance(RuntimeEnvironment.getApplication());
        String mine = "{\"msg\":\"[{\\\"badgePath\\\":\\\"tab,home\\\",\\\"count\\\":3,\\\"style\\\":\\\"num\\\"}]\",\"op\":\"add\"}";
        final String id = servers.sync.publish("RP-BTM", USER, "[{\"pl\":" + new com.google.gson.Gson().toJson(mine) + "}]");
        assertTrue(ServiceFixture.await(() -> badges.getWidgetInfoByWidgetId("home") != null));
        assertEquals(3, badges.getWidgetInfoByWidgetId("tab").getMsgCount());
        assertTrue(ServiceFixture.await(() -> !servers.sync.unacknowledged().contains(id)));

        // the share valve: a share to a Tencent channel opens the help page instead
        ShareService share = framework.getExtServiceByInterface(ShareService.class.getName());
        ShareContent content = new ShareContent();
        content.setContent("hello");
        assertTrue(ServiceFixture.await(() -> { // the valve runs on its own thread
            share.silentShare(content, 8, "test");
            return !TitleBarButtonsTest.App.started.isEmpty();
        }));
        assertEquals("20000095", TitleBarButtonsTest.App.started.get(0));
        assertEquals("https://help.example/help/wxshare.htm", TitleBarButtonsTest.App.params.get(0).getString("url"));
    }
}
