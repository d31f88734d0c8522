package com.alibaba.wlc.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.alibaba.wlc.core.config.WlcConfig;
import com.alibaba.wlc.service.kgb.bean.SmsParameter;
import com.alibaba.wlc.service.sms.bean.SmsRulerUpdateResult;
import com.alibaba.wlc.service.sms.bean.SmsScanParam;
import com.alibaba.wlc.service.sms.bean.SmsScanResult;
import com.alibaba.wlc.service.sms.bean.SmsType;
import com.alibaba.wlc.sms.util.SmsUtils;

import org.json.JSONArray;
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

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    @Test
    public void rulesAreDownloadedAndSmsesScannedInTheCloudWithSensitiveTextMasked() throws Exception {
        final AtomicReference<JSONObject> received = new AtomicReference<JSONObject>();
        final AtomicReference<JSONObject> scanned = new AtomicReference<JSONObject>();
        gateway.register("mtop.wlc.sms.rule.download", new MtopGatewayStandIn.Api() {
            public JSONObject handle(JSONObject params) {
                return json("{\"version\":" + (params.optLong("data") + 1) + ",\"rules\":\"[{\\\"id\\\":\\\"r1\\\"}]\"}");
            }
        });
        gateway.register("mtop.wlc.sms.cloudscan", new MtopGatewayStandIn.Api() {
            public JSONObject handle(JSONObject params) {
                scanned.set(params);
                return json("{\"c1\":{\"id\":\"c1\",\"type\":\"FRAUD\",\"ruleId\":\"r1\"}}");
            }
        });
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
        SmsService service = SmsServiceFactory.getInstance(config, app);
        String answer = service.submitKgbAsyncScan(list);

        assertEquals("{}", answer);
        JSONObject data = new JSONObject(received.get().getString("data"));
        assertEquals("95588", data.getJSONArray("smses").getJSONObject(0).getString("number"));
        assertTrue(new JSONObject(received.get().getString("client")).getString("userId").startsWith("2088"));

        SmsRulerUpdateResult rules = service.downloadRuler(6);
        assertEquals(7, rules.version);
        assertTrue(rules.rules.contains("r1"));

        SmsScanParam suspicious = new SmsScanParam();
        suspicious.id = "c1";
        suspicious.number = "10690000";
        suspicious.content = "您的密码abc12345已过期，余额1000.00元将被冻结";
        SmsScanResult result = service.scan(suspicious);
        assertEquals(SmsType.FRAUD, result.type);
        String sent = new JSONArray(scanned.get().getString("data")).getJSONObject(0).getString("content");
        assertTrue(sent, !sent.contains("abc12345") && !sent.contains("1000"));
    }

    @Test
    public void idNumberEndingInALowercaseXIsMaskedToo() {
        assertEquals("身份证号**************002x", SmsUtils.maskSensitive("身份证号11010519491231002x"));
    }
}
