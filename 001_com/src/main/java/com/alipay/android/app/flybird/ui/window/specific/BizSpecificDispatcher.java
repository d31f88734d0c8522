package com.alipay.android.app.flybird.ui.window.specific;

import com.alipay.android.app.flybird.ui.window.specific.samsungpay.SamsungPaySpecificActivity;

/**
 * Holds the screen a partner pay flow shows before the cash desk is ready (the Samsung Pay
 * loading screen) and closes it when the cash desk takes over.
 */
public class BizSpecificDispatcher {
    private static final BizSpecificDispatcher instance = new BizSpecificDispatcher();
    private SamsungPaySpecificActivity loadingActivity;

    public static BizSpecificDispatcher a() {
        return instance;
    }

    /** Registers the loading screen that is up. */
    public synchronized void a(SamsungPaySpecificActivity activity) {
        loadingActivity = activity;
    }

    /** Ends the loading screen, if one is up. */
    public synchronized void exitLoading() {
        if (loadingActivity != null) {
            loadingActivity.exitLoading();
            loadingActivity = null;
        }
    }
}
