package com.alipay.android.phone.businesscommon.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alipay.android.phone.businesscommon.clean.CleanUI;
import com.alipay.android.phone.businesscommon.fontsize.FontSizeSettingActivity;
import com.alipay.android.phone.businesscommon.settings.NewMsgNofifyActivity_;
import com.alipay.android.phone.businesscommon.voice.VoiceSettingActivity;
import com.alipay.android.phone.businesscommon.widget.notification.NotificationSettingActivity;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.DescriptionManager;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class SettingsAppsTest {
    private Application app;
    private MicroApplicationContext context;

    @Before
    public void setUp() {
        app = ServiceFixture.bootedApp();
        context = new AlipayApplication(app, null).getMicroApplicationContext();
        DescriptionManager.getInstance().add(new MetaInfo(), MetaInfo.class.getClassLoader());
    }

    private void assertStartsScreen(String appId, Class<?> screen) {
        context.startApp(null, appId, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(appId, started);
        assertEquals(appId, screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void eachSettingsAppOpensItsScreenByAppId() {
        assertStartsScreen("20000775", CleanUI.class);
        assertStartsScreen("20000776", FontSizeSettingActivity.class);
        assertStartsScreen("20000777", LanguageSettingActivity.class);
        assertStartsScreen("20000778", NewMsgNofifyActivity_.class);
        assertStartsScreen("20000779", VoiceSettingActivity.class);
        assertStartsScreen("20000780", NotificationSettingActivity.class);
    }
}
