package com.alipay.android.app.flybird.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.ui.quickpay.window.MiniWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class MiniWebActivityAdapterTest {

    private static String bridge(String func, String data) throws Exception {
        return "alipayjsbridge://callNativeFunc?func=" + func + "&data=" + URLEncoder.encode(data, "UTF-8");
    }

    @Test
    public void pageLoadsItsUrlAndItsBridgeSetsTheTitleAndExitsWithTheResult() throws Exception {
        Thread.currentThread().setName("main");
        Application app = RuntimeEnvironment.getApplication();
        GlobalContext.getInstance().a(app, MspConfig.k());
        final List<Bundle> results = new ArrayList<Bundle>();
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultData);
            }
        };
        Intent intent = new Intent(app, MiniWebActivity.class).putExtra("url", "https://pay.example/agree")
                .putExtra("title", "Terms").putExtra("type", "openweb").putExtra("web:receiver", receiver);
        MiniWebActivity activity = Robolectric.buildActivity(MiniWebActivity.class, intent).setup().get();
        MiniWebActivityAdapter page = (MiniWebActivityAdapter) activity.getAdapter();
        WebView web = page.webView;
        assertEquals("https://pay.example/agree", shadowOf(web).getLastLoadedUrl());
        assertEquals("Terms", page.titleView.getText().toString());
        assertTrue(web.getSettings().getUserAgentString().contains(" AlipaySDK("));

        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, bridge("title", "{\"title\":\"Agreement\"}")));
        assertEquals("Agreement", page.titleView.getText().toString());

        client.shouldOverrideUrlLoading(web, bridge("exit", "{\"success\":true,\"result\":\"agreed\"}"));
        assertTrue(activity.isFinishing());
        assertEquals(1, results.size());
        assertTrue(results.get(0).getBoolean("success"));
        assertEquals("agreed", results.get(0).getString("result"));
    }
}
