package com.alipay.mobile.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.ConfigServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the services run on the framework alone, without the app's boot
public class ConfigServiceTest {

    private ConfigServerStandIn server;
    private ConfigService configService;

    @Before
    public void setUp() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework();
        server = ServiceFixture.servers().config;
        configService = framework.findServiceByInterface(ConfigService.class.getName());
    }

    @Test
    public void loadedValuesComeFromTheServerAndStayOnTheDevice() throws Exception {
        server.put("ForegroundServiceBlackList", "vendorA");
        configService.loadConfig();
        assertTrue(ServiceFixture.await(() -> "vendorA".equals(configService.getConfig("ForegroundServiceBlackList"))));
        assertEquals("vendorA", RuntimeEnvironment.getApplication().getSharedPreferences("config_service", 0)
                .getString("ForegroundServiceBlackList", null));
    }

    @Test
    public void listenerHearsOnlyItsChangedKeysAndEachChangeIsBroadcast() throws Exception {
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        configService.registerSyncReceiverListener(new ConfigService.SyncReceiverListener() {
            public List<String> getKeys() {
                return Collections.singletonList("OOMErrorDumpV");
            }

            public void onSyncReceiver(String key, String value) {
                heard.add(key + "=" + value);
            }
        });
        final List<String> broadcasts = new ArrayList<String>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("com.alipay.mobile.client.CONFIG_CHANGE"));

        server.put("OOMErrorDumpV", "on");
        server.put("other_key", "x");
        configService.loadConfig();
        assertTrue(ServiceFixture.await(() -> heard.size() == 1));
        configService.loadConfig();
        server.put("OOMErrorDumpV", "off");
        configService.loadConfig();
        assertTrue(ServiceFixture.await(() -> heard.size() == 2));
        // the fetcher broadcasts after it has told the listeners
        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return broadcasts.size() == 2;
        }));
        assertEquals("[OOMErrorDumpV=on, OOMErrorDumpV=off]", heard.toString());
        assertEquals(2, broadcasts.size());
    }

    @Test
    public void refreshAfterLoginFetchesTheConfigOfThatUser() throws Exception {
        server.putForUser("2088000000000001", "step_rpc_interval", "60");
        configService.refreshAfterLogin("2088000000000001");
        assertTrue(ServiceFixture.await(() -> "60".equals(configService.getConfig("step_rpc_interval"))));
        configService.loadConfig();
        server.putForUser("2088000000000001", "step_rpc_interval", "90");
        configService.loadConfig();
        assertTrue(ServiceFixture.await(() -> "90".equals(configService.getConfig("step_rpc_interval"))));
    }
}
