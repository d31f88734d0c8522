package com.alipay.mobile.monitor.track;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives each page (key) its click tracking once: the key stays in trackedKeys until its view
 * leaves the window or the hold time passes, so a page shown again later is tracked again.
 */
class TrackAutoHelper {
    private static final long HOLD_TIME = 30 * 60 * 1000L;

    final Set<String> trackedKeys = ConcurrentHashMap.newKeySet();
    private final Handler handler = new Handler(Looper.getMainLooper());

    void track(View view, String viewId, String subappId) {
        String key = subappId + "|" + viewId;
        if (view == null || !trackedKeys.add(key)) {
            return;
        }
        view.addOnAttachStateChangeListener(new AutoHelperDetachListener(this, key));
        handler.postDelayed(new AutoHelperRemoveTask(this, key), HOLD_TIME);
        TrackIntegrator.getInstance().postAddDelegate(view, viewId, subappId, true, 0);
    }
}
