package com.alipay.mobile.phonecashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class CashDeskEntryTest {

    /** The cash desk ends the trade the way its window manager does (a type-16 message). */
    private static void cashDeskEnds(int bizId, String result) throws Exception {
        assertTrue(ServiceFixture.await(() -> TradeManager.getInstance().hasTrade(bizId)));
        MspMessage end = new MspMessage();
        end.bizId = bizId;
        end.type = 16;
        end.data = result;
        MsgSubject.getInstance().sendMessage(end);
        assertTrue(ServiceFixture.await(() -> !TradeManager.getInstance().hasTrade(bizId)));
    }

    @Test
    public void accountAuthAppSendsTheAuthCodeToTheRedirectUri() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo());
        Bundle params = new Bundle();
        params.putString("thirdpartyId", "2088");
        params.putString("redirectUri", "https://shop.example/auth");
        framework.startApp(null, AccountAuthApp.ID, params);

        cashDeskEnds(0, "resultStatus={9000};memo={};result={success=\"true\"&auth_code=\"ac42\"}");
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ServiceFixture.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, back.getAction());
        assertEquals("https://shop.example/auth?resultCode=9000&authCode=ac42", back.getDataString());
    }

    @Test
    public void depositAppClosesWhenThePaymentIsLeft() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo());
        Bundle params = new Bundle();
        params.putString("user_id", "2088001");
        params.putString("extern_token", "tk");
        framework.startApp(null, DespositApp.ID, params);

        cashDeskEnds(0, null);
        assertTrue(ServiceFixture.await(() -> framework.findAppById(DespositApp.ID) == null));
    }

    public static class PageApp extends ActivityApplication {
        @Override
        public String getEntryClassName() {
            return null;
        }

        @Override
        protected void onCreate(Bundle params) {
        }

        @Override
        protected void onStart() {
        }

        @Override
        protected void onRestart(Bundle params) {
        }

        @Override
        protected void onStop() {
        }

        @Override
        protected void onDestroy(Bundle params) {
        }
    }

    @Test
    public void h5PayActionAnswersThePageWithThePaymentResult() throws Exception {
        // an H5 page runs inside an app on top
        BaseMetaInfo pages = new BaseMetaInfo() {
            {
                addApplication(new ApplicationDescription().setAppId("20000067").setClassName(PageApp.class.getName()));
            }
        };
        ServiceFixture.framework(new MetaInfo(), pages).startApp(null, "20000067", null);
        final List<JSONObject> answers = new ArrayList<JSONObject>();
        H5BridgeContext page = new H5BridgeContext() {
            @Override
            public boolean sendBridgeResult(JSONObject result) {
                answers.add(result);
                return true;
            }

            @Override
            public boolean sendError(H5Event event, H5Event.Error error) {
                return false;
            }
        };
        JSONObject param = new JSONObject();
        param.put("biz_reqdata", "{\"out_trade_no\":\"T1\"}");
        new H5PayPlugin().handleEvent(new H5Event(H5PayPlugin.H5_PAY_PLUGIN_FILTER_ACTION, param, null, null), page);

        cashDeskEnds(0, "resultStatus={6001};memo={cancelled by user};result={}");
        assertTrue(ServiceFixture.await(() -> !answers.isEmpty()));
        assertEquals(6001, answers.get(0).getIntValue("status"));
        assertEquals("cancelled by user", answers.get(0).getString("memo"));
    }

    @Test
    public void h5PayActionAnswersThePageWhenNoAppIsOnTop() throws Exception {
        ServiceFixture.framework(new MetaInfo());
        final List<JSONObject> answers = new ArrayList<JSONObject>();
        H5BridgeContext page = new H5BridgeContext() {
            @Override
            public boolean sendBridgeResult(JSONObject result) {
                answers.add(result);
                return true;
            }

            @Override
            public boolean sendError(H5Event event, H5Event.Error error) {
                return false;
            }
        };
        JSONObject param = new JSONObject();
        param.put("biz_reqdata", "{\"out_trade_no\":\"T2\"}");
        new H5PayPlugin().handleEvent(new H5Event(H5PayPlugin.H5_PAY_PLUGIN_FILTER_ACTION, param, null, null), page);

        cashDeskEnds(0, "resultStatus={6001};memo={cancelled by user};result={}");
        assertTrue(ServiceFixture.await(() -> !answers.isEmpty()));
        assertEquals(6001, answers.get(0).getIntValue("status"));
    }

    @Test
    public void accountSwitchDropsThePaymentsStillQueued() throws Exception {
        ServiceFixture.framework(new MetaInfo());
        Application app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.alipay.security.login"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MspPayApp.mNeedClearTask);
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("com.alipay.security.login").putExtra("switchaccount", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MspPayApp.mNeedClearTask);
    }
}
