package com.alipay.android.app.flybird.ui.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.flybird.ui.FlyBirdTradeUiManager;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.app.flybird.ui.window.FlyBirdWindowActivity;
import com.alipay.android.app.framework.encrypt.Base64;
import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.pay.H5PayResult;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.ui.quickpay.window.MiniWebActivity;
import com.alipay.mobile.framework.service.ServiceFixture;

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
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class FlybirdEventHandlerTest {
    private static final int BIZ = 815;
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

    /** Whether an OpenWebThread waits in result.wait() (a result sent before it does is not seen). */
    private static boolean openWebThreadWaits() {
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> stack.length > 0
                && "java.lang.Object".equals(stack[0].getClassName()) && Arrays.stream(stack)
                .dropWhile(frame -> "java.lang.Object".equals(frame.getClassName())).findFirst()
                .filter(frame -> OpenWebThread.class.getName().equals(frame.getClassName())).isPresent());
    }

    private static FlybirdActionType action(String json) {
        FlybirdActionType action = new FlybirdActionType();
        action.parseAction(new JSONObject(json));
        return action;
    }

    @Test
    public void openWebShowsThePageAndRunsTheActionItReturns() throws Exception {
        manager.onEvent(action("{\"name\":\"loc:openweb('https://pay.example/agree','Terms')\"}"));
        Intent web = null;
        for (int i = 0; i < 50 && web == null; i++) {
            idle();
            web = shadowOf(activity).getNextStartedActivity();
            if (web == null)
                Thread.sleep(50);
        }
        assertNotNull(web);
        assertEquals(MiniWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://pay.example/agree", web.getStringExtra("url"));
        assertEquals("Terms", web.getStringExtra("title"));

        // the page ends as MiniWebActivityAdapter does: success with a Base64 action, once the opening thread waits for it
        assertTrue(ServiceFixture.await(FlybirdEventHandlerTest::openWebThreadWaits));
        ResultReceiver receiver = web.getParcelableExtra("web:receiver");
        receiver.send(0, H5PayResult.a(true, Base64.a("{\"name\":\"loc:exit\"}".getBytes())));
        idle();
        assertEquals(2007, nextMessage(16).what);
    }

    @Test
    public void anOpenUrlActionMadeByALocalPageOpensItsLink() {
        // as the settings page's links do: the url and link type go on the type, then the action is made
        FlybirdActionType.Type.OpenUrl.setParams(new String[] { "https://pay.example/deduct", "1" });
        manager.onEvent(new FlybirdActionType(FlybirdActionType.Type.OpenUrl));
        idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://pay.example/deduct", view.getDataString());
    }

    @Test
    public void braceletResultSubmitsOnSuccessAndFailsWithItsReason() throws Exception {
        FlybirdActionType auth = action("{\"name\":\"loc:auth('bl','/cashier/blpay','Touch your bracelet','bl_data')\"}");
        manager.onEvent(auth);
        idle();
        Intent failed = new Intent("bracelet_authenticate_result").putExtra("result", "{\"result\":113}");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(failed);
        idle();
        assertTrue(manager.eventHandler.getLastValidateResult().contains("0005"));
        assertTrue(manager.eventHandler.getLastValidateResult().contains("timed out"));

        manager.onEvent(auth);
        idle();
        Intent passed = new Intent("bracelet_authenticate_result").putExtra("result", "{\"result\":100,\"data\":\"sig\"}");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(passed);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        MspMessage submit = nextMessage(11);
        assertEquals(2003, submit.what);
        assertEquals("sig", new org.json.JSONObject(((String[]) submit.obj)[0]).getString("bl_data"));
        assertEquals("/cashier/blpay", new org.json.JSONObject(((String[]) submit.obj)[1]).getString("name"));
    }

    @Test
    public void cancelOnTheFingerprintDialogReportsStatus0009() {
        manager.onEvent(action("{\"name\":\"loc:auth('fp','/cashier/fppay','Touch the sensor','fp_data')\"}"));
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("{\"status\":\"0009\"}", manager.eventHandler.getLastValidateResult());
    }

    /** The phone's SMS inbox: one message from the bank's number, dated when it is read. */
    public static class SmsInbox extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] { "address", "body", "date" });
            cursor.addRow(new Object[] { "10086", "Your code is 111111", System.currentTimeMillis() });
            cursor.addRow(new Object[] { "95188", "Pay code 482913, valid 5 minutes", System.currentTimeMillis() });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void readSmsFillsThePagesInputWithTheCodeFromTheSendersMessage() throws Exception {
        Robolectric.buildContentProvider(SmsInbox.class).create("sms");
        String tpl = "{\"tag\":\"div\",\"children\":[{\"tag\":\"input\",\"placeholder\":\"SMS code\"}]}";
        manager.getFrameStack().pushFrame(new FlybirdWindowFrame(
                "{\"type\":1,\"tplid\":\"QUICKPAY@cashier-sms\",\"tpl\":" + org.json.JSONObject.quote(tpl) + ",\"data\":{}}"));
        idle();
        ViewGroup content = (ViewGroup) activity.findViewById(ResUtils.getId("flybird_content_layout"));
        EditText input = (EditText) ((ViewGroup) content.getChildAt(0)).getChildAt(0);

        manager.onEvent(action("{\"name\":\"loc:readsms\",\"params\":{\"rules\":\"code (\\\\d{6})\","
                + "\"temp\":\"95188\",\"tmp_group\":\"1\",\"read_time\":\"30\"}}"));
        for (int i = 0; i < 300 && input.getText().length() == 0; i++) {
            idle();
            Thread.sleep(100);
        }
        assertEquals("482913", input.getText().toString());
    }
}
