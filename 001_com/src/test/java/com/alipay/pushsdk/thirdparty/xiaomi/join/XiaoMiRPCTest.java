package com.alipay.pushsdk.thirdparty.xiaomi.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.pushcore.biz.service.impl.rpc.model.PushRegIdModel;
import com.alipay.pushcore.biz.service.impl.rpc.model.RpcResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The vendor push registration id is bound to the user through the gateway, retried after a refusal. */
@RunWith(RobolectricTestRunner.class)
public class XiaoMiRPCTest {

    @Test
    public void regIdIsUploadedForTheUserAndRetriedAfterARefusal() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        final Application app = RuntimeEnvironment.getApplication();
        DeviceInfo.createInstance(app);
        final List<PushRegIdModel> asked = new CopyOnWriteArrayList<PushRegIdModel>();
        ServiceFixture.servers().gateway.registerPb("alipay.pushcore.deviceBind.registMiPushRegId", PushRegIdModel.class, req -> {
            asked.add(req);
            RpcResponse response = new RpcResponse();
            response.resultStatus = asked.size() == 1 ? 200 : 100;
            return response;
        });
        XiaoMiPreference.setRegId(app, "reg-1");
        XiaoMiPreference.setPrincipalId(app, "2088001");

        XiaoMiRPC.uploadRegIdAsync(app, "test", 0L);
        assertTrue(ServiceFixture.await(() -> "reg-1".equals(XiaoMiRPC.boundRegId)));
        assertEquals(2, asked.size());
        assertEquals("2088001", asked.get(1).principalId);
        assertEquals("reg-1", asked.get(1).regId);
        assertEquals("alipayclient", asked.get(1).appId);
    }
}
