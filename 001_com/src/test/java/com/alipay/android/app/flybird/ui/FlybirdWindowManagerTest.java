package com.alipay.android.app.flybird.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.exception.NetErrorException;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.window.FlyBirdWindowActivity;
import com.alipay.android.app.flybird.ui.window.widget.CustomToast;
import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.ResUtils;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class FlybirdWindowManagerTest {
    private static final int BIZ = 4711;
    private final BlockingQueue<MspMessage> messages = new LinkedBlockingQueue<MspMessage>();
    private final MsgSubject.MsgObserver observer = new MsgSubject.MsgObserver() {
        @Override
        public void onMessage(MspMessage message) {
            messages.add(message);
        }
    };
    private FlybirdWindowManager manager;
    private FlyBirdWindowActivity activity;

    @Before
    public void openTradeWindow() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalContext.getInstance().a(app, MspConfig.k());
        TradeManager.getInstance().addTrade(new Trade(BIZ, 1));
        manager = FlyBirdTradeUiManager.getInstance().createWindowManager(BIZ, "pay");
        MsgSubject.getInstance().addObserver(observer);
        activity = Robolectric.buildActivity(FlyBirdWindowActivity.class,
                new Intent(app, FlyBirdWindowActivity.class).putExtra("CallingPid", BIZ)).setup().get();
    }

    @After
    public void closeTrade() {
        MsgSubject.getInstance().removeObserver(observer);
        FlyBirdTradeUiManager.getInstance().removeWindowManager(BIZ);
        TradeManager.getInstance().removeTrade(BIZ);
    }

    private MspMessage nextMessage(int type) throws InterruptedException {
        while (true) {
            MspMessage message = messages.poll(5, TimeUnit.SECONDS);
            assertNotNull("no message of type " + type, message);
            if (message.type == type)
                return message;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void templateFrameBecomesThePageAndItsButtonEndsTheTrade() throws Exception {
        String tpl = "{\"tag\":\"div\",\"children\":[{\"tag\":\"label\",\"text\":\"Pay {{order.amount}}\"},"
                + "{\"tag\":\"button\",\"text\":\"Close\",\"onclick\":\"{\\\"action\\\":{\\\"name\\\":\\\"loc:exit\\\"}}\"}]}";
        String frame = "{\"type\":1,\"tplid\":\"QUICKPAY@cashier-pay\",\"tpl\":" + org.json.JSONObject.quote(tpl)
                + ",\"data\":{\"order\":{\"amount\":\"12.00\"}}}";
        manager.getFrameStack().pushFrame(new FlybirdWindowFrame(frame));
        idle();

        ViewGroup content = (ViewGroup) activity.findViewById(ResUtils.getId("flybird_content_layout"));
        ViewGroup page = (ViewGroup) content.getChildAt(0);
        assertEquals("Pay 12.00", ((TextView) page.getChildAt(0)).getText().toString());
        ((Button) page.getChildAt(1)).performClick();
        assertEquals(2007, nextMessage(16).what);
    }

    @Test
    public void toastFrameShowsItsTextWithTheSuccessIcon() {
        manager.getFrameStack().pushFrame(new FlybirdWindowFrame("{\"type\":2,\"wnd\":{\"msg\":\"Paid\",\"img\":\"succ\"}}"));
        idle();
        TextView text = (TextView) CustomToast.currentToast.getView().findViewById(ResUtils.getId("mini_toast_text"));
        assertEquals("Paid", text.getText().toString());
    }

    @Test
    public void dialogFrameButtonSubmitsItsActionToTheServer() throws Exception {
        manager.getFrameStack().pushFrame(new FlybirdWindowFrame("{\"type\":3,\"wnd\":{\"msg\":\"Card expired\",\"btns\":["
                + "{\"txt\":\"Back\",\"act\":{\"name\":\"loc:back\"}},{\"txt\":\"Other card\",\"act\":{\"name\":\"/cashier/card\"}}]}}"));
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Card expired", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        MspMessage submit = nextMessage(11);
        assertEquals(2003, submit.what);
        assertEquals("/cashier/card", new org.json.JSONObject(((String[]) submit.obj)[1]).getString("name"));
    }

    @Test
    public void networkErrorShowsTheWeakNetworkTextWithItsCode() {
        manager.onException(new NetErrorException("", 3, true));
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Weak network, please try again(3)", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void startupFrameWithoutWindowEndsTheTrade() throws Exception {
        TradeManager.getInstance().addTrade(new Trade(BIZ + 1, 1));
        FlybirdWindowManager noWindow = FlyBirdTradeUiManager.getInstance().createWindowManager(BIZ + 1, "pay");
        noWindow.getFrameStack().pushFrame(new FlybirdWindowFrame("{\"type\":0}"));
        MspMessage exit = nextMessage(16);
        assertEquals(BIZ + 1, exit.bizId);
        FlyBirdTradeUiManager.getInstance().removeWindowManager(BIZ + 1);
    }

    @Test
    public void aPageWhoseTemplateTheClientLacksGetsItFromTheTemplateServer() throws Exception {
        JsonObject template = new JsonObject();
        template.addProperty("tplId", "QUICKPAY@cashier-result");
        template.addProperty("tplVersion", "5.2.0");
        template.addProperty("publishVersion", "1");
        template.addProperty("time", "1");
        template.addProperty("html", "{\"tag\":\"div\",\"children\":[{\"tag\":\"label\",\"text\":\"Paid {{amount}}\"}]}");
        ServiceFixture.servers().template.put(template);
        manager.getFrameStack().pushFrame(new FlybirdWindowFrame(
                "{\"type\":1,\"tplid\":\"QUICKPAY@cashier-result\",\"data\":{\"amount\":\"3.00\"}}"));
        idle();
        ViewGroup content = (ViewGroup) activity.findViewById(ResUtils.getId("flybird_content_layout"));
        assertEquals("Paid 3.00", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void backOnTheFirstPageEndsTheTrade() throws Exception {
        manager.getFrameStack().pushFrame(new FlybirdWindowFrame("{\"type\":1,\"tpl\":\"{\\\"tag\\\":\\\"div\\\"}\"}"));
        idle();
        manager.onEvent(new FlybirdActionType(FlybirdActionType.Type.Back));
        assertEquals(2007, nextMessage(16).what);
    }
}
