package com.alipay.android.app.vr.base;

import android.view.View;
import android.widget.ImageView;

import com.alipay.android.app.util.ResUtils;

/**
 * The mode button: switches between split-screen VR and finger mode and shows which is on.
 */
final class ModeSwitchClickListener implements View.OnClickListener {
    final VRBaseActivity activity;

    ModeSwitchClickListener(VRBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.toggleMode();
        ((ImageView) v).setImageResource(ResUtils.getDrawableId(
                VRBaseActivity.currentMode == 2 ? "vr_btn_on" : "vr_btn_off"));
    }
}
