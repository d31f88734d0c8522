package com.alipay.android.app.flybird.ui.window.view;

import android.view.View;

import com.alipay.android.app.flybird.ui.event.FlybirdActionType;

/**
 * Click listener that, unless the click is a repeat, fires an OpenUrl action whose two params are
 * the setting main's deductFirst and deductSecond strings.
 */
final class OpenUrlClickListener implements View.OnClickListener {
    final FlybirdLocalViewSettingMain settingMain;

    OpenUrlClickListener(FlybirdLocalViewSettingMain flybirdLocalViewSettingMain) {
        this.settingMain = flybirdLocalViewSettingMain;
    }

    @Override
    public final void onClick(View v) {
        if (!FlybirdLocalViewSettingMain.isRepeatClick(this.settingMain)) {
            FlybirdActionType.Type openUrl = FlybirdActionType.Type.OpenUrl;
            // Type.OpenUrl is one shared enum constant, so its params are set right before the
            // action is built from it.
            openUrl.setParams(new String[]{this.settingMain.deductFirst, this.settingMain.deductSecond});
            this.settingMain.processEvent(new FlybirdActionType(openUrl));
        }
    }
}
