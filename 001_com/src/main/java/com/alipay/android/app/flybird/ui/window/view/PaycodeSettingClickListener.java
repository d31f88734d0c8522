package com.alipay.android.app.flybird.ui.window.view;

import android.view.View;

import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.util.LogUtils;

/**
 * Click listener that, unless the click is a repeat, opens the setting main's qrcode_url through
 * an OpenUrl action with second param "1", logging both params first.
 */
final class PaycodeSettingClickListener implements View.OnClickListener {
    final FlybirdLocalViewSettingMain settingMain;

    PaycodeSettingClickListener(FlybirdLocalViewSettingMain flybirdLocalViewSettingMain) {
        this.settingMain = flybirdLocalViewSettingMain;
    }

    @Override
    public final void onClick(View v) {
        if (!FlybirdLocalViewSettingMain.isRepeatClick(this.settingMain)) {
            FlybirdActionType.Type type = FlybirdActionType.Type.OpenUrl;
            // The params are [qrcode_url, "1"]. The log line reads "URL:<qrcode_url> Type:1".
            String[] strArr = new String[2];
            strArr[0] = this.settingMain.qrcode_url;
            strArr[1] = "1";
            LogUtils.record(1, "FlybirdLocalViewSettingMain:paycodeSettingItem.onClick", "URL:" + strArr[0] + " Type:" + strArr[1]);
            // The params are set on the shared enum constant just before the action is built from
            // it.
            type.setParams(strArr);
            this.settingMain.processEvent(new FlybirdActionType(type));
        }
    }
}
