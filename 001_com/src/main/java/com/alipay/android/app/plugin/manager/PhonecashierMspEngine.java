package com.alipay.android.app.plugin.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;

/**
 * What the cash desk asks of the app it runs in: its resources, an embedded web view, and the
 * wearables, fingerprint page and speech of the phone. This machine has no bracelet, watch or
 * speech engine: their calls are plain stand-ins.
 */
public class PhonecashierMspEngine {
    private static final PhonecashierMspEngine instance = new PhonecashierMspEngine();

    public static PhonecashierMspEngine getInstance() {
        return instance;
    }

    public static PhonecashierMspEngine getMspEngine() {
        return instance;
    }

    public static PhonecashierMspEngine a() {
        return instance;
    }

    public Resources getResources(Object owner) {
        return GlobalContext.getContext().getResources();
    }

    /** The device token (apdid) the security SDK gives this install. */
    public String getApdidToken(Context context) {
        return MspAssistUtil.getApdid(context);
    }

    /** Shows the page of the url in the layout (an ad or notice under the cash desk). */
    public void renderH5View(Activity activity, LinearLayout layout, String url, String extra, String payload) {
        if (layout == null)
            return;
        WebView webView = new WebView(activity);
        layout.removeAllViews();
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        webView.loadUrl(url);
    }

    /**
     * Asks the bracelet app to check the wearer; it answers with the local broadcast
     * "bracelet_authenticate_result". No bracelet app is on this device, so no answer comes.
     */
    public void startBraceletAuth(Context context) {
        LogUtils.record(4, "phonecashier", "PhonecashierMspEngine.startBraceletAuth", "no bracelet app on this device");
    }

    public void startBraceletApp() {
        LogUtils.record(4, "phonecashier", "PhonecashierMspEngine.startBraceletApp", "no bracelet app on this device");
    }

    public void startWatchApp() {
        LogUtils.record(4, "phonecashier", "PhonecashierMspEngine.startWatchApp", "no watch app on this device");
    }

    public void startFingerprintProtocol() {
        LogUtils.record(4, "phonecashier", "PhonecashierMspEngine.startFingerprintProtocol", "fingerprint protocol page");
    }

    public void stopTTSReq() {
        LogUtils.record(4, "phonecashier", "PhonecashierMspEngine.stopTTSReq", "no speech engine on this device");
    }
}
