package com.alipay.android.app.vr.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.alipay.android.app.vr.pay.VrSignPaySceneTest.buttons;
import static com.alipay.android.app.vr.pay.VrSignPaySceneTest.closeEndsVr;
import static com.alipay.android.app.vr.pay.VrSignPaySceneTest.panel;
import static com.alipay.android.app.vr.pay.VrSignPaySceneTest.show;
import static com.alipay.android.app.vr.pay.VrSignPaySceneTest.tap;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.vr.VrPayMsgHandler;
import com.alipay.android.app.vr.base.VRBaseActivity;
import com.alipay.android.app.vr.base.node.AlertNode;
import com.alipay.android.app.vr.base.node.PayBaseButton;
import com.alipay.android.app.vr.base.node.PayNumButton;
import com.alipay.android.app.vr.base.world.VRWorldManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class VrPwdPaySceneTest {

    @Test
    public void digitsTappedOnTheRingAreSubmittedAsThePasswordOnTheSixth() throws Exception {
        Thread.currentThread().setName("main");
        GlobalContext.getInstance().a(RuntimeEnvironment.getApplication(), MspConfig.k());
        final BlockingQueue<MspMessage> sent = new ArrayBlockingQueue<MspMessage>(4);
        MsgSubject.MsgObserver observer = new MsgSubject.MsgObserver() {
            @Override
            public void onMessage(MspMessage message) {
                sent.add(message);
            }
        };
        MsgSubject.getInstance().addObserver(observer);
        try {
            JSONObject params = new JSONObject();
            params.put("hidden_logon_id", "138****0000");
            params.put("orderAmount", "9.90");
            params.put("orderTitle", "Movie ticket");
            params.put("nextAction", "/cashier/pwd");
            VrPayMsgHandler.setBizId(7);
            VrPwdPayScene scene = new VrPwdPayScene(params, new VrPayMsgHandler());
            show(scene);
            PayNumButton[] keys = new PayNumButton[10];
            for (PayBaseButton button : buttons(scene.getRootNode(), new ArrayList<PayBaseButton>())) {
                if (button instanceof PayNumButton) {
                    keys[((PayNumButton) button).getNumber()] = (PayNumButton) button;
                }
            }
            PayBaseButton delete = scene.deleteButton;
            assertFalse(delete.isButtonEnabled());

            tap(keys[4]);
            tap(keys[9]);
            tap(delete);
            assertEquals(1, scene.pwdIndex);
            // a key the finger is not on does nothing on a tap
            keys[2].onTap();
            assertEquals(1, scene.pwdIndex);
            for (int digit : new int[] { 1, 2, 0, 8, 3 }) {
                tap(keys[digit]);
            }

            MspMessage message = sent.poll(5, TimeUnit.SECONDS);
            assertEquals(7, message.bizId);
            assertEquals(11, message.type);
            assertEquals(2003, message.what);
            String[] obj = (String[]) message.obj;
            assertEquals("412083", new org.json.JSONObject(obj[0]).getString("pwd"));
            assertEquals("/cashier/pwd", new org.json.JSONObject(obj[1]).getString("name"));
            assertTrue(scene.getOverlayNode().getChildren().size() == 1);

            // a seventh digit is not submitted again
            tap(keys[5]);
            assertEquals(null, sent.poll(300, TimeUnit.MILLISECONDS));

            // the pay flow answers an error that allows a retry: closing it submits the kept password again
            scene.showErrorMsg("Network busy", true);
            AlertNode error = panel(scene, AlertNode.class);
            assertEquals("Network busy", error.getMessage());
            tap(error.getButton());
            obj = (String[]) sent.poll(5, TimeUnit.SECONDS).obj;
            assertEquals("412083", new org.json.JSONObject(obj[0]).getString("pwd"));
        } finally {
            MsgSubject.getInstance().removeObserver(observer);
            VRWorldManager.getInstance().release();
        }
    }

    @Test
    public void thePaysResultShowsItsPanelWhoseButtonEndsTheVrPay() {
        Thread.currentThread().setName("main");
        GlobalContext.getInstance().a(RuntimeEnvironment.getApplication(), MspConfig.k());
        try {
            VrPwdPayScene scene = new VrPwdPayScene(new JSONObject(), new VrPayMsgHandler());
            VRBaseActivity activity = show(scene);
            scene.showLoading(null);
            scene.onPayFailure(JSONObject.parseObject("{\"msg\":\"Balance too low\"}"));
            closeEndsVr(panel(scene, PayFailureNode.class), "Balance too low", activity);

            scene = new VrPwdPayScene(new JSONObject(), new VrPayMsgHandler());
            activity = show(scene);
            scene.showLoading(null);
            scene.onPaySuccess(JSONObject.parseObject("{\"msg\":\"Paid\",\"payAmount\":\"8.90\",\"discountDetails\":["
                    + "{\"info\":\"Coupon\",\"price\":\"-0.50\"},{\"info\":\"Points\",\"price\":\"-0.30\"},"
                    + "{\"info\":\"Card\",\"price\":\"-0.20\"}]}"));
            PaySuccessNode success = panel(scene, PaySuccessNode.class);
            // the discounts show two a page: the done, previous and next buttons and the first two
            List<PayBaseButton> buttons = buttons(success, new ArrayList<PayBaseButton>());
            assertEquals(5, success.getChildren().size());
            tap(buttons.get(2));
            assertEquals(1, success.currentPage);
            assertEquals(4, success.getChildren().size());
            assertFalse(buttons.get(2).isButtonEnabled());
            assertTrue(buttons.get(1).isButtonEnabled());
            closeEndsVr(success, "Paid", activity);
        } finally {
            VRWorldManager.getInstance().release();
        }
    }
}
