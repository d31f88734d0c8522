package com.alipay.android.app.flybird.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.flybird.ui.FlyBirdTradeUiManager;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.ui.quickpay.util.BlockEditModeUtil;
import com.alipay.android.app.util.ResUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class FlybirdLocalViewActivityTest {
    private static final int BIZ = 4811;
    private static final String HOME = "{\"type\":1,\"wnd\":{\"name\":\"setting-home\",\"data\":{\"switch_nopwd\":true,"
            + "\"nopwd_limit_default\":\"200\",\"switch_jfb\":false,\"bic_result\":{\"watch\":{\"visibility\":true}}}}}";
    private final BlockingQueue<MspMessage> messages = new LinkedBlockingQueue<MspMessage>();
    private final MsgSubject.MsgObserver observer = new MsgSubject.MsgObserver() {
        @Override
        public void onMessage(MspMessage message) {
            messages.add(message);
        }
    };
    private FlybirdWindowManager manager;
    private FlybirdLocalViewActivity activity;

    @Before
    public void openSettings() {
        Thread.currentThread().setName("main");
        Application app = RuntimeEnvironment.getApplication();
        GlobalContext.getInstance().a(app, MspConfig.k());
        BlockEditModeUtil.clear();
        TradeManager.getInstance().addTrade(new Trade(BIZ, Process.myPid()));
        manager = FlyBirdTradeUiManager.getInstance().createWindowManager(BIZ, "setting");
        MsgSubject.getInstance().addObserver(observer);
        activity = Robolectric.buildActivity(FlybirdLocalViewActivity.class,
                new Intent(app, FlybirdLocalViewActivity.class).putExtra("CallingPid", BIZ)).setup().get();
    }

    @After
    public void closeTrade() {
        MsgSubject.getInstance().removeObserver(observer);
        FlyBirdTradeUiManager.getInstance().removeWindowManager(BIZ);
        TradeManager.getInstance().removeTrade(BIZ);
    }

    private JSONObject nextSubmit() throws Exception {
        while (true) {
            MspMessage message = messages.poll(5, TimeUnit.SECONDS);
            assertNotNull("nothing sent to the server", message);
            if (message.type == 11 && message.what == 2003) {
                String[] data = (String[]) message.obj;
                return new JSONObject().put("params", new JSONObject(data[0])).put("name", new JSONObject(data[1]).getString("name"));
            }
        }
    }

    private void serverSends(String frame) {
        manager.getFrameStack().pushFrame(new FlybirdWindowFrame(frame));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(String id) {
        return activity.findViewById(ResUtils.getId(id));
    }

    @Test
    public void settingsPageLoadsFromTheServerAndSavesTheJfbSwitch() throws Exception {
        assertEquals("/forward/setting", nextSubmit().getString("name"));
        serverSends(HOME);
        assertEquals("200 yuan per payment", ((TextView) view("nopwd_value_text")).getText().toString());
        assertEquals(View.VISIBLE, view("watch_item").getVisibility());
        assertEquals(View.GONE, view("bracelet_item").getVisibility());

        ((CheckBox) view("use_jfb_check")).performClick();
        JSONObject save = nextSubmit();
        assertEquals("/setting/save", save.getString("name"));
        assertTrue(save.getJSONObject("params").getBoolean("switch_jfb"));
    }

    @Test
    public void refusedNoPasswordChangeIsTakenBackButAnAcceptedOneStays() throws Exception {
        nextSubmit();
        serverSends(HOME);
        serverSends("{\"type\":1,\"wnd\":{\"name\":\"setting-detail\",\"data\":{\"nopwd_limit_default\":\"200\"}}}");
        CheckBox check = (CheckBox) view("no_pwd_check");
        assertTrue(check.isChecked());

        check.performClick();
        assertFalse(nextSubmit().getJSONObject("params").getBoolean("switch_nopwd"));
        serverSends("{\"type\":1,\"onload\":{\"name\":\"loc:setResult('status=0101')\"}}");
        assertFalse(((CheckBox) view("no_pwd_check")).isChecked());

        check.performClick();
        nextSubmit();
        serverSends("{\"type\":1,\"onload\":{\"name\":\"loc:setResult('status=6001')\"}}");
        assertFalse(((CheckBox) view("no_pwd_check")).isChecked());
    }

    @Test
    public void channelPageMovesTheTappedChannelUpButNotPastTheTop() throws Exception {
        nextSubmit();
        serverSends(HOME);
        view("channel_value_item").performClick();
        serverSends("{\"type\":1,\"wnd\":{\"name\":\"setting-channel\",\"data\":{\"channels\":[\"Balance\",\"Bank card\",\"Credit\"]}}}");
        ListView list = (ListView) view("channel_list");
        ListAdapter rows = list.getAdapter();
        assertEquals(3, rows.getCount());

        rows.getView(1, null, list).performClick();
        View selected = rows.getView(1, null, list);
        assertEquals(View.VISIBLE, selected.findViewById(ResUtils.getId("drag_up")).getVisibility());
        assertEquals(View.GONE, rows.getView(0, null, list).findViewById(ResUtils.getId("drag_up")).getVisibility());
        selected.findViewById(ResUtils.getId("drag_up")).performClick();
        assertEquals(Arrays.asList("Bank card", "Balance", "Credit"), BlockEditModeUtil.getInstance().getChannels());
        assertEquals("Bank card", rows.getItem(0));

        rows.getView(0, null, list).findViewById(ResUtils.getId("drag_up")).performClick();
        assertEquals(Arrays.asList("Bank card", "Balance", "Credit"), BlockEditModeUtil.getInstance().getChannels());
    }
}
