package com.alipay.android.app.base.pay;

import android.app.Activity;
import android.os.Bundle;

/**
 * What a cash-desk screen does inside the activity that hosts it: the host hands on its life
 * cycle and keys.
 */
public abstract class IActivityAdapter {

    public abstract void onCreate(Bundle savedInstanceState, Activity activity);

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onStop() {
        afterStop();
    }

    /** What every screen does once stopped. */
    public void afterStop() {
    }

    public void onDestroy() {
    }

    /** True when the screen used the key itself. */
    public boolean onKeyBack(int keyCode) {
        return false;
    }

    /** True when the screen handled the back press itself. */
    public boolean onBackPressed() {
        return false;
    }

    public void finish() {
    }

    public void onWindowSizeChanged(int newWidthDp, int newHeightDp) {
    }

    public void onViewStateChanged(int state) {
    }
}
