package com.alipay.mobile.commonbiz.valve;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class HelperValveTest {

    @Test
    public void switchOnDisablesTheSafetyCheckerAtStart() throws Exception {
        ServiceFixture.servers().config.put("CommonbizComponentEnableSwitch", "on");
        MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo());
        ConfigService config = framework.getExtServiceByInterface(ConfigService.class.getName());
        config.loadConfig();
        assertTrue(ServiceFixture.await(() -> config.getConfig("CommonbizComponentEnableSwitch") != null));

        framework.getPipelineByName("com.alipay.mobile.client.STARTED").start();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName checker = new ComponentName(RuntimeEnvironment.getApplication(),
                "com.alipay.mobile.security.thirdparty.AppSafetyChecker");
        assertTrue(ServiceFixture.await(() -> pm.getComponentEnabledSetting(checker)
                == PackageManager.COMPONENT_ENABLED_STATE_DISABLED));
    }
}
