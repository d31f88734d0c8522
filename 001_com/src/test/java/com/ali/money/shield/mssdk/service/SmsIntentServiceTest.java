package com.ali.money.shield.mssdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.ali.money.shield.mssdk.api.SecurityManager;
import com.ali.money.shield.mssdk.risk.DeviceRiskChecker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import standin.MtopGatewayStandIn;

@RunWith(RobolectricTestRunner.class)
public class SmsIntentServiceTest {
    private final MtopGatewayStandIn gateway = new MtopGatewayStandIn();

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /** An SMS-DELIVER PDU from an international number, its text in UCS-2. */
    private static byte[] deliverPdu(String number, String text) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        pdu.write(number.length());
        pdu.write(0x91);
        String digits = number.length() % 2 == 0 ? number : number + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00);
        pdu.write(0x08);
        pdu.write(new byte[] {0x62, 0x21, 0x21, 0x01, 0x00, 0x00, 0x00});
        byte[] body = text.getBytes("UTF-16BE");
        pdu.write(body.length);
        pdu.write(body);
        return pdu.toByteArray();
    }

    @Test
    public void urlOfAReceivedSmsIsReportedToTheCloud() throws Exception {
        final AtomicReference<String> reported = new AtomicReference<String>();
        final CountDownLatch reportedLatch = new CountDownLatch(1);
        gateway.register("mtop.wlc.kgb.syncscan", new MtopGatewayStandIn.Api() {
            public JSONObject handle(JSONObject params) {
                try {
                    return new JSONObject().put("gid", "g1").put("appResults", new JSONArray());
                } catch (Exception e) {
                    return null;
                }
            }
        });
        gateway.register("mtop.wlc.kgb.asyncscan", new MtopGatewayStandIn.Api() {
            public JSONObject handle(JSONObject params) {
                if (params.optString("data").contains("urls")) {
                    reported.set(params.optString("data"));
                    reportedLatch.countDown();
                }
                return new JSONObject();
            }
        });
        gateway.start(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(SecurityManager.USER_ID, "2088000000000001");
        params.put(SecurityManager.DAILY_INDEX, 1);
        params.put(SecurityManager.ONLINE_INDEX, 3);
        params.put(SecurityManager.ENV_MODE, 0);
        SecurityManager.getInstance(app).init(params);
        for (int i = 0; i < 200 && !DeviceRiskChecker.initFinished; i++) {
            Thread.sleep(100);
        }

        // The host's SMS receiver hands the broadcast to the SDK, which starts its service.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {deliverPdu("8613812345678", "您的账户异常，请登录 http://pay-check.example.com/login 处理")});
        sms.putExtra("format", "3gpp");
        SecurityManager.smsReceiver(app, sms);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        SmsIntentService service = Robolectric.buildService(SmsIntentService.class, started).create().get();
        service.onHandleIntent(started);

        assertTrue(reportedLatch.await(20, TimeUnit.SECONDS));
        JSONObject report = new JSONObject(reported.get());
        assertEquals("0,0,0,0", report.getString("gps"));
        JSONObject url = report.getJSONArray("urls").getJSONObject(0);
        assertEquals("http://pay-check.example.com/login", url.getString("url"));
        assertEquals("+8613812345678", url.getString("number"));
    }
}
