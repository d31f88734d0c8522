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

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilesdk.abtest.ABTestService;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PluginManager;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.h5container.service.H5ServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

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

    /** The experiments service of the monitor part, which has none in the tree yet. */
    public static class Experiments extends ABTestService {
        @Override
        public List getExperimentParams(String appName, String scenarioEntrance) {
            return null;
        }

        @Override
        public String getLogForSpmID(String spmId) {
            return "exp-" + spmId;
        }

        @Override
        protected void onCreate(android.os.Bundle params) {
        }

        @Override
        protected void onDestroy(android.os.Bundle params) {
        }
    }

    @Test
    public void pluginsAddedAtStartAnswerTheirPagesActions() throws Exception {
        BaseMetaInfo experiments = new BaseMetaInfo() {
            {
                ServiceDescription service = new ServiceDescription();
                service.setInterfaceClass(ABTestService.class.getName());
                service.setClassName(Experiments.class.getName());
                addService(service);
            }
        };
        MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo(),
                new com.alipay.mobile.h5container.service.MetaInfo(), experiments);
        framework.getPipelineByName("com.alipay.mobile.client.STARTED").start();
        H5ServiceStandIn h5 = framework.getExtServiceByInterface(H5Service.class.getName());
        final List<JSONObject> answers = new ArrayList<JSONObject>();
        H5BridgeContext bridge = new H5BridgeContext() {
            @Override
            public boolean sendBridgeResult(JSONObject result) {
                return answers.add(result);
            }

            @Override
            public boolean sendError(H5Event event, H5Event.Error error) {
                return false;
            }
        };
        H5Page page = new H5Page() {
            @Override
            public android.view.View getContentView() {
                return null;
            }

            @Override
            public H5PluginManager getPluginManager() {
                return null;
            }
        };
        JSONObject param = new JSONObject();
        param.put("spmId", "a1.b2");
        assertTrue(ServiceFixture.await(() -> h5.sendEvent(new H5Event("ABTestExperimentList", param, page, null), bridge)));
        assertEquals("exp-a1.b2", answers.get(0).getString("result"));
    }
}
