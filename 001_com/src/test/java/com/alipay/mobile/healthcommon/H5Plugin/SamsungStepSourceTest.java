package com.alipay.mobile.healthcommon.H5Plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class SamsungStepSourceTest {

    @Test
    public void pageAskingForTheSamsungSourceHearsTheHealthAppIsMissing() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        ServiceFixture.framework();
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        H5BridgeContext bridge = new H5BridgeContext() {
            public boolean sendBridgeResult(JSONObject result) {
                answer.set(result);
                return true;
            }

            public boolean sendError(H5Event event, H5Event.Error error) {
                return false;
            }
        };
        JSONObject param = new JSONObject();
        param.put("showSource", true);
        assertTrue(new H5HealthKitPlugin().handleEvent(new H5Event("healthKitRequest", param, null, null), bridge));

        // the device has no health app to bind: the connection fails and the page hears "not granted", not resolvable
        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return answer.get() != null;
        }));
        assertEquals(0, answer.get().getIntValue("success"));
        assertEquals(-1, answer.get().getIntValue("errorCode"));
    }
}
