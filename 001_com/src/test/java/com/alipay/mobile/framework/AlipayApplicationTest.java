package com.alipay.mobile.framework;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.ConfigServerStandIn;

/** The client agent's post-init work: server settings that other processes read early are kept in preferences as they change. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the agent's steps are called as the host calls them
public class AlipayApplicationTest {

    private static boolean idle() {
        shadowOf(Looper.getMainLooper()).idle(); // the change is announced by a local broadcast
        return true;
    }

    @Test
    public void changedServerSettingsAreMirroredIntoPreferences() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework();
        AlipayApplication.getInstance().postInit();
        ConfigServerStandIn server = ServiceFixture.servers().config;
        server.put("ForegroundServiceBlackList", "vendorC");
        server.put("UseLogHttpClientConfig", "yes");
        framework.<ConfigService>findServiceByInterface(ConfigService.class.getName()).loadConfig();

        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ServiceFixture.await(() -> idle() && "vendorC".equals(app.getSharedPreferences("ForegroundServiceBlackList", Context.MODE_PRIVATE).getString("blacklist", null))
                && "yes".equals(app.getSharedPreferences("UseLogHttpClientConfig", Context.MODE_PRIVATE).getString("UseLogHttpClientConfig", null))));
    }
}
