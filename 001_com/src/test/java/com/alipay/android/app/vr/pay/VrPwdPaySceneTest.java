package com.alipay.android.app.vr.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.ais.vrplayer.ui.AbstractNode;
import com.alibaba.ais.vrplayer.ui.FocusEvent;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.vr.VrPayMsgHandler;
import com.alipay.android.app.vr.base.VRBaseActivity;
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
public class VrPwdPaySceneTest {
    static final class World extends VRWorldBase {
        final VrPwdPayScene scene;

        World(VrPwdPayScene scene) {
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

    private static void collect(AbstractNode node, List<PayBaseButton> out) {
        if (node instanceof PayBaseButton) {
            out.add((PayBaseButton) node);
        }
        for (AbstractNode child : node.getChildren()) {
            collect(child, out);
        }
    }

    /** A finger tap as the touch processor hands it on: focus on the key, then the tap. */
    private static void tap(PayBaseButton button) {
        button.dispatchFocus(new FocusEvent(FocusEvent.ON_ENTER, System.currentTimeMillis()));
        button.onTap();
        button.dispatchFocus(new FocusEvent(FocusEvent.ON_LEAVE, System.currentTimeMillis()));
    }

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
            VRBaseActivity activity = Robolectric.buildActivity(VRBaseActivity.class).setup().get();
            JSONObject params = new JSONObject();
            params.put("hidden_logon_id", "138****0000");
            params.put("orderAmount", "9.90");
            params.put("orderTitle", "Movie ticket");
            params.put("nextAction", "/cashier/pwd");
            VrPayMsgHandler.setBizId(7);
            World world = new World(new VrPwdPayScene(params, new VrPayMsgHandler()));
            VRWorldManager.getInstance().setWorld(world);
            shadowOf(Looper.getMainLooper()).idle();

            List<PayBaseButton> buttons = new ArrayList<PayBaseButton>();
            collect(world.getRootNode(), buttons);
            PayNumButton[] keys = new PayNumButton[10];
            for (PayBaseButton button : buttons) {
                if (button instanceof PayNumButton) {
                    keys[((PayNumButton) button).getNumber()] = (PayNumButton) button;
                }
            }
            PayBaseButton delete = world.scene.deleteButton;
            assertFalse(delete.isButtonEnabled());

            tap(keys[4]);
            tap(keys[9]);
            tap(delete);
            assertEquals(1, world.scene.pwdIndex);
            // a key the finger is not on does nothing on a tap
            keys[2].onTap();
            assertEquals(1, world.scene.pwdIndex);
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
            assertTrue(world.scene.getOverlayNode().getChildren().size() == 1);

            // a seventh digit is not submitted again
            tap(keys[5]);
            assertEquals(null, sent.poll(300, TimeUnit.MILLISECONDS));
        } finally {
            MsgSubject.getInstance().removeObserver(observer);
            VRWorldManager.getInstance().release();
        }
    }
}
