package com.alipay.mobile.h5plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.SyncServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class ConfigPluginValveTest {

    @Test
    public void tinyAppConfigSyncRegisteredAtStartKeepsAndAcknowledgesTheConfig() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo());
        SyncServerStandIn server = ServiceFixture.servers().sync;
        ServiceFixture.servers().login.addAccount("2088000000000051", "tiny@example.com", "secret", "Tiny");
        framework.getPipelineByName("com.alipay.mobile.client.STARTED").start();
        ((AuthServiceImpl) framework.getExtServiceByInterface(AuthService.class.getName())).login("tiny@example.com", "secret");
        shadowOf(Looper.getMainLooper()).idle();

        final String id = server.publish("TINYAPP-CONFIG", "2088000000000051", "{\"trackerConfig\":\"on\"}");
        final SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("tinyapp_logging_config", Context.MODE_PRIVATE);
        assertTrue(ServiceFixture.await(() -> config.contains("config")));
        assertEquals("{\"trackerConfig\":\"on\"}", config.getString("config", null));
        assertTrue(ServiceFixture.await(() -> !server.unacknowledged().contains(id)));
    }
}
