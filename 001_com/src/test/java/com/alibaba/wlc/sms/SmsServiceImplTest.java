package com.alibaba.wlc.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.alibaba.wlc.core.config.WlcConfig;
import com.alibaba.wlc.service.kgb.bean.SmsParameter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.MtopGatewayStandIn;

@RunWith(RobolectricTestRunner.class)
public class SmsServiceImplTest {
    private final MtopGatewayStandIn gateway = new MtopGatewayStandIn();

    @After
    public void stopGateway() {
        gateway.stop();
    }

    @Test
    public void smsBatchIsSubmittedForAsyncScan() throws Exception {
        final AtomicReference<JSONObject> received = new AtomicReference<JSONObject>();
        gateway.register("mtop.wlc.kgb.asyncscan", new MtopGatewayStandIn.Api() {
            public JSONObject handle(JSONObject params) {
                received.set(params);
                return new JSONObject();
            }
        });
        gateway.start(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        WlcConfig config = new WlcConfig();
        config.setUserId("2088000000000001");
        config.setUmid("umid-1");

        SmsParameter sms = new SmsParameter();
        sms.id = "s1";
        sms.number = "95588";
        sms.content = "验证码 123456";
        List<SmsParameter> list = new ArrayList<SmsParameter>();
        list.add(sms);
        String answer = SmsServiceFactory.getInstance(config, app).submitKgbAsyncScan(list);

        assertEquals("{}", answer);
        JSONObject data = new JSONObject(received.get().getString("data"));
        assertEquals("95588", data.getJSONArray("smses").getJSONObject(0).getString("number"));
        assertTrue(new JSONObject(received.get().getString("client")).getString("userId").startsWith("2088"));
    }
}
