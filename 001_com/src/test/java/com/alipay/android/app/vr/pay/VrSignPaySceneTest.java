package com.alipay.android.app.vr.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.ais.vrplayer.ui.AbstractNode;
import com.alibaba.ais.vrplayer.ui.FocusEvent;
import com.alibaba.fastjson.JSONArray;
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
import com.alipay.android.app.vr.base.scene.VRBaseScene;
import com.alipay.android.app.vr.base.scene.VRSceneManager;
import com.alipay.android.app.vr.base.world.VRWorldBase;
import com.alipay.android.app.vr.base.world.VRWorldManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
public class VrSignPaySceneTest {
    /** A world showing one scene, as the VR pay's worlds do. */
    public static final class World extends VRWorldBase {
        final VRBaseScene scene;

        public World(VRBaseScene scene) {
            this.scene = scene;
        }

        @Override
        protected void onCreate() {
            new VRSceneManager(getContext(), getUIManager(), this).loadScene(createScene());
        }

        @Override
        public VRBaseScene createScene() {
            return scene;
        }

        @Override
        protected void onDestroy() {
        }

        @Override
        public void onModeChanged(int mode) {
        }
    }

    /** Every button under node. */
    public static List<PayBaseButton> buttons(AbstractNode node, List<PayBaseButton> out) {
        if (node instanceof PayBaseButton) {
            out.add((PayBaseButton) node);
        }
        for (AbstractNode child : node.getChildren()) {
            buttons(child, out);
        }
        return out;
    }

    /** A finger tap as the touch processor hands it on: focus on the button, then the tap. */
    public static void tap(PayBaseButton button) {
        button.dispatchFocus(new FocusEvent(FocusEvent.ON_ENTER, System.currentTimeMillis()));
        button.onTap();
        button.dispatchFocus(new FocusEvent(FocusEvent.ON_LEAVE, System.currentTimeMillis()));
    }

    /** What the cash desk hands the sign-and-pay scene. */
    static JSONObject params() {
        JSONObject params = new JSONObject();
        params.put("hidden_logon_id", "138****0000");
        params.put("orderAmount", "9.90");
        params.put("orderTitle", "Movie ticket");
        params.put("openVRPay", "Pay in VR without a password");
        params.put("noPwdPrompt", "Up to 200.00 a day");
        JSONObject protocol = new JSONObject();
        protocol.put("text", "VR pay terms");
        protocol.put("url", "https://127.0.0.1/terms");
        JSONArray protocols = new JSONArray();
        protocols.add(protocol);
        params.put("protocols", protocols);
        params.put("btnText", "Sign and pay");
        params.put("nextAction", "/cashier/signPay");
        return params;
    }

    /** Shows scene in a fresh VR host screen, as a pay's world loads it; returns the screen. */
    public static VRBaseActivity show(VRBaseScene scene) {
        VRBaseActivity activity = Robolectric.buildActivity(VRBaseActivity.class).setup().get();
        VRWorldManager.getInstance().setWorld(new World(scene));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The one panel over scene (the loading panel gave way to it), of type. */
    public static <T extends AlertNode> T panel(VRBaseScene scene, Class<T> type) {
        List<AbstractNode> overlay = scene.getOverlayNode().getChildren();
        assertEquals(1, overlay.size());
        return type.cast(overlay.get(0));
    }

    /** The pay flow's result panel shows msg; its button closes it and ends the VR screen. */
    public static void closeEndsVr(AlertNode panel, String msg, VRBaseActivity activity) {
        assertEquals(msg, panel.getMessage());
        tap(panel.getButton());
        assertTrue(panel.getParent() == null && activity.isFinishing());
    }

    @Test
    public void confirmingTheSignShowsThePadWhoseSixthDigitSubmitsThePassword() throws Exception {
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
            VrPayMsgHandler.setBizId(9);
            VrSignPayScene scene = new VrSignPayScene(params(), new VrPayMsgHandler());
            show(scene);

            PayBaseButton confirm = null;
            for (PayBaseButton button : buttons(scene.panelNode, new ArrayList<PayBaseButton>())) {
                if (button.getCurrentView() instanceof TextView
                        && "Sign and pay".equals(((TextView) button.getCurrentView()).getText().toString())) {
                    confirm = button;
                }
            }
            tap(confirm);

            // the sign panel, its protocol link and the button gave way to the pad
            assertFalse(scene.panelNode.getChildren().contains(scene.signPanelNode));
            assertFalse(scene.panelNode.getChildren().contains(scene.protocolButton));
            assertTrue(scene.panelNode.getChildren().contains(scene.pwdPadWrapper));
            PayNumButton[] keys = new PayNumButton[10];
            for (PayBaseButton button : buttons(scene.pwdPadWrapper, new ArrayList<PayBaseButton>())) {
                if (button instanceof PayNumButton) {
                    keys[((PayNumButton) button).getNumber()] = (PayNumButton) button;
                }
            }
            for (int digit : new int[] { 7, 3, 0, 0, 5, 1 }) {
                tap(keys[digit]);
            }

            MspMessage message = sent.poll(5, TimeUnit.SECONDS);
            assertEquals(9, message.bizId);
            String[] obj = (String[]) message.obj;
            assertEquals("730051", new org.json.JSONObject(obj[0]).getString("pwd"));
            assertEquals("/cashier/signPay", new org.json.JSONObject(obj[1]).getString("name"));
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
            VrSignPayScene scene = new VrSignPayScene(params(), new VrPayMsgHandler());
            VRBaseActivity activity = show(scene);
            scene.showLoading(null);
            scene.onPayFailure(JSONObject.parseObject("{\"msg\":\"Sign refused\"}"));
            closeEndsVr(panel(scene, PayFailureNode.class), "Sign refused", activity);

            scene = new VrSignPayScene(params(), new VrPayMsgHandler());
            activity = show(scene);
            scene.showLoading(null);
            scene.onPaySuccess(JSONObject.parseObject("{\"msg\":\"Paid\",\"payAmount\":\"9.90\","
                    + "\"signSuccessMsg\":\"VR pay without a password is on\"}"));
            closeEndsVr(panel(scene, SignPaySuccessNode.class), "Paid", activity);
        } finally {
            VRWorldManager.getInstance().release();
        }
    }
}
