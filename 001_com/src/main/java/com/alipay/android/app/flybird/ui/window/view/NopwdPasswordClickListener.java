package com.alipay.android.app.flybird.ui.window.view;

import android.view.View;

import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.ui.quickpay.util.BlockEditModeUtil;

/**
 * Click listener that decides where the setting main's no-password item leads: the detail settings
 * page, a native validation action, or the no-password password page.
 */
final class NopwdPasswordClickListener implements View.OnClickListener {
    final FlybirdLocalViewSettingMain settingMain;

    NopwdPasswordClickListener(FlybirdLocalViewSettingMain flybirdLocalViewSettingMain) {
        this.settingMain = flybirdLocalViewSettingMain;
    }

    @Override
    public final void onClick(View v) {
        // With no operation, or on a repeat click, nothing happens.
        if (this.settingMain.mOperation == null || FlybirdLocalViewSettingMain.isRepeatClick(this.settingMain)) {
            return;
        }
        // The detail-settings mode is checked first and overrides the open-state checks below.
        if (BlockEditModeUtil.getInstance().isDetailSettingEnabled()) {
            this.settingMain.mOperation.switchPage("setting-detail");
        } else if (FlybirdLocalViewSettingMain.isNopwdOpen(this.settingMain) || FlybirdLocalViewSettingMain.isFingerprintOpen(this.settingMain)) {
            // When no-password or fingerprint is open, mAuthAction is changed in place to carry
            // param {nativeValidate: true}. It is then parsed into an action and run through
            // processEvent.
            JSONObject param = new JSONObject();
            param.put("nativeValidate", true);
            this.settingMain.mAuthAction.put("param", param);
            FlybirdActionType nativeValiAction = new FlybirdActionType();
            nativeValiAction.parseAction(this.settingMain.mAuthAction);
            this.settingMain.processEvent(nativeValiAction);
        } else {
            // When neither is open, the listener goes straight to the password page.
            this.settingMain.mOperation.switchPage("setting-nopwd-password");
        }
    }
}
