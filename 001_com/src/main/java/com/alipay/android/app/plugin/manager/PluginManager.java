package com.alipay.android.app.plugin.manager;

import android.app.Activity;
import android.view.View;

import com.alipay.android.app.plugin.callback.IRenderCallback;
import com.alipay.android.app.smartpay.fingerprint.FingerprintCashierManager;
import com.alipay.android.app.trans.TransChannel;
import com.alipay.birdnest.api.BirdNestEngine;

/**
 * The cash desk's plug-ins: the template engine that turns frames into views, the fingerprint
 * manager and the channel to the gateway.
 */
public class PluginManager {
    private static final PluginManager instance = new PluginManager();
    private static final TransChannel transChannel = new TransChannel();

    public static PluginManager getInstance() {
        return instance;
    }

    public static FingerprintCashierManager getFingerprintManager() {
        return FingerprintCashierManager.getInstance();
    }

    public static TransChannel getTransChannel() {
        return transChannel;
    }

    /** Parses a frame's template with its data (off the main thread); the result is built later. */
    public Object preloadView(Activity activity, int bizId, String tplId, String tplContent, String data,
            IRenderCallback callback) throws Exception {
        return BirdNestEngine.getInstance(activity).parse(tplId, tplContent, data, callback);
    }

    /** Builds the views of a preloaded template (main thread). */
    public View generateView(Activity activity, Object preloaded) {
        return BirdNestEngine.getInstance(activity).generateView(activity, (BirdNestEngine.Document) preloaded);
    }

    /** A page shown again fires its reload action. */
    public void callOnreload(View view) {
        BirdNestEngine.getInstance(view.getContext()).reload(view);
    }
}
