package com.alipay.android.app.vr.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.vr.VrPayMsgHandler;
import com.alipay.android.app.vr.base.VRBaseActivity;
import com.alipay.android.app.vr.base.node.PayBaseButton;
import com.alipay.android.app.vr.base.world.VRWorldManager;
import com.alipay.android.app.vr.pay.PayFailureNode;
import com.alipay.android.app.vr.pay.VrSignPaySceneTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class VrAuthSceneTest {

    /** What the cash desk hands the auth scene: seven auth texts, two options. */
    private static JSONObject request() {
        JSONObject params = new JSONObject();
        JSONArray texts = new JSONArray();
        for (int i = 1; i <= 7; i++) {
            texts.add("permission " + i);
        }
        params.put("auth_text_list", texts);
        JSONArray options = new JSONArray();
        for (String key : new String[] { "userInfo", "mobile" }) {
            JSONObject option = new JSONObject();
            option.put("optionKey", key);
            options.add(option);
        }
        params.put("auth_option_list", options);
        params.put("logo_title", "138****0000 signs in to VR Cinema");
        params.put("auth_option_title", "VR Cinema asks for");
        params.put("auth_title", "VR Cinema");
        JSONObject request = new JSONObject();
        request.put("hidden_logon_id", "138****0000");
        request.put("nextAction", "/auth/submit");
        request.put("params", params);
        return request;
    }

    @Test
    public void authTextsPageByThreeAndSubmitGrantsTheListedOptions() throws Exception {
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
            VrAuthScene scene = new VrAuthScene(request(), new VrPayMsgHandler());
            VrSignPaySceneTest.show(scene);

            Map<String, PayBaseButton> byText = new HashMap<String, PayBaseButton>();
            for (PayBaseButton button : VrSignPaySceneTest.buttons(scene.getRootNode(), new ArrayList<PayBaseButton>())) {
                if (button.getCurrentView() instanceof TextView) {
                    byText.put(((TextView) button.getCurrentView()).getText().toString(), button);
                }
            }
            PayBaseButton next = byText.get(">");
            // seven texts make three pages: next stays enabled until the last
            VrSignPaySceneTest.tap(next);
            assertEquals(1, scene.pageIndex);
            VrSignPaySceneTest.tap(next);
            assertEquals(2, scene.pageIndex);
            assertFalse(next.isButtonEnabled());
            VrSignPaySceneTest.tap(next);
            assertEquals(2, scene.pageIndex);

            VrSignPaySceneTest.tap(byText.get("Agree"));
            MspMessage message = sent.poll(5, TimeUnit.SECONDS);
            String[] obj = (String[]) message.obj;
            assertEquals("[\"userInfo\",\"mobile\"]", new org.json.JSONObject(obj[0]).getString("optionKeys"));
            assertEquals("/auth/submit", new org.json.JSONObject(obj[1]).getString("name"));
            assertTrue(scene.getOverlayNode().getChildren().size() == 1);
        } finally {
            MsgSubject.getInstance().removeObserver(observer);
            VRWorldManager.getInstance().release();
        }
    }

    @Test
    public void theAuthsResultShowsItsPanelWhoseButtonLeavesTheVrScreen() {
        Thread.currentThread().setName("main");
        GlobalContext.getInstance().a(RuntimeEnvironment.getApplication(), MspConfig.k());
        try {
            VrAuthScene scene = new VrAuthScene(request(), new VrPayMsgHandler());
            VRBaseActivity activity = VrSignPaySceneTest.show(scene);
            scene.showLoading(null);
            scene.onPayFailure(JSONObject.parseObject("{\"msg\":\"Auth refused\"}"));
            VrSignPaySceneTest.closeEndsVr(VrSignPaySceneTest.panel(scene, PayFailureNode.class),
                    "Auth refused", activity);

            scene = new VrAuthScene(request(), new VrPayMsgHandler());
            activity = VrSignPaySceneTest.show(scene);
            scene.showLoading(null);
            scene.onPaySuccess(JSONObject.parseObject("{\"msg\":\"Signed in to VR Cinema\"}"));
            VrSignPaySceneTest.closeEndsVr(VrSignPaySceneTest.panel(scene, AuthSuccessNode.class),
                    "Signed in to VR Cinema", activity);
        } finally {
            VRWorldManager.getInstance().release();
        }
    }
}
