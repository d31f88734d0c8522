/*
 * Forgets a tracked key once its view leaves the window, by removing the key from the helper's
 * trackedKeys; attaching the view does nothing.
 */
package com.alipay.mobile.monitor.track;

import android.util.Log;
import android.view.View;
import android.view.View.OnAttachStateChangeListener;

import com.alipay.android.hackbyte.ClassVerifier;

class AutoHelperDetachListener implements OnAttachStateChangeListener {
    final String key;
    final TrackAutoHelper helper;

    AutoHelperDetachListener(TrackAutoHelper helper, String key) {
        this.helper = helper;
        this.key = key;
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    public void onViewAttachedToWindow(View view) {
    }

    /**
     * Only detachment changes state; reattaching the view never adds the key back.
     */
    public void onViewDetachedFromWindow(View view) {
        this.helper.trackedKeys.remove(this.key);
    }
}
