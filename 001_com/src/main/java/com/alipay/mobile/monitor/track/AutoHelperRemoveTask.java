/*
 * Runnable that removes one key from the helper's trackedKeys when it runs, the same removal
 * AutoHelperDetachListener makes on detach. The key and helper are fixed at construction.
 */
package com.alipay.mobile.monitor.track;

import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;

class AutoHelperRemoveTask implements Runnable {
    final String key;

    final TrackAutoHelper helper;

    AutoHelperRemoveTask(TrackAutoHelper helper, String key) {
        this.helper = helper;
        this.key = key;
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    @Override
    public void run() {
        helper.trackedKeys.remove(this.key);
    }
}
