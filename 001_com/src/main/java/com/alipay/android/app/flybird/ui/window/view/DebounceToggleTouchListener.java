/*
 * Touch listener that turns a finger lift into a debounced fingerprint toggle. It flips the switch
 * to the opposite of fingerprintOpen, calls toggleFingerprint, and shares lastClickTime with the
 * setting main.
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.view.MotionEvent;
import android.view.View;

final class DebounceToggleTouchListener implements View.OnTouchListener {
    final FlybirdLocalViewSettingMain settingMain;

    DebounceToggleTouchListener(FlybirdLocalViewSettingMain flybirdLocalViewSettingMain) {
        this.settingMain = flybirdLocalViewSettingMain;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        // Action 1 is MotionEvent.ACTION_UP. Other actions return false so the view still handles
        // them.
        if (event.getAction() != 1) {
            return false;
        }
        // A lift within 1000 ms of the last accepted one is consumed without toggling. For
        // example, last at 5000 and now 5600 gives 600 < 1000.
        if (System.currentTimeMillis() - this.settingMain.lastClickTime < 1000) {
            return true;
        }
        this.settingMain.lastClickTime = System.currentTimeMillis();
        this.settingMain.fingerprintSwitch.setChecked(!this.settingMain.fingerprintOpen);
        FlybirdLocalViewSettingMain.toggleFingerprint(this.settingMain);
        return true;
    }
}
