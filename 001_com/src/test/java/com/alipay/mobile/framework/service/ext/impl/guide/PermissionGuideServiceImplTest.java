package com.alipay.mobile.framework.service.ext.impl.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.PermissionGuideService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the service runs on the framework alone, without the app's boot
public class PermissionGuideServiceImplTest {

    @Test
    public void configuredGuideOpensTheSettingsPageAndHearsTheUserLeave() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework();
        Application app = RuntimeEnvironment.getApplication();
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Settings");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        ServiceFixture.servers().config.put("permission_guide_cameraguide",
                "[{\"rom\":\"no-such-rom\",\"msg\":\"other\"},{\"rom\":\"default\",\"cmp\":\"com.android.settings/.Settings\",\"msg\":\"Allow the camera\"}]");
        ConfigService config = framework.findServiceByInterface(ConfigService.class.getName());
        config.loadConfig();
        assertTrue(ServiceFixture.await(() -> config.getConfig("permission_guide_cameraguide") != null));

        PermissionGuideService guides = framework.findServiceByInterface(PermissionGuideService.class.getName());
        PermissionGuideService.GuideCfgInfo info = guides.findGuideCfgInfo("cameraguide");
        assertEquals("Allow the camera", info.msg);
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
        AtomicReference<String> result = new AtomicReference<>();
        guides.launchGuide("cameraguide", info, new PermissionGuideService.LaunchCallback() {
            public void onLaunchFinish(String guideType) {
                result.set("shown");
            }

            public void onLaunchFail(String guideType, Throwable error) {
                result.set("failed");
            }
        });
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(settings, opened.getComponent());
        screen.userLeaving();
        assertTrue(ServiceFixture.await(() -> result.get() != null));
        assertEquals("shown", result.get());
    }
}
