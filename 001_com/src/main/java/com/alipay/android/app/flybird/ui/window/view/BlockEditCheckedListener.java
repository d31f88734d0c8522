/*
 * Checked-change listener that copies a toggle's state into the setting main's use_jfb_checked
 * field and into the BlockEditModeUtil singleton, then asks the setting main to save the change.
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.widget.CompoundButton;

import com.alipay.android.app.ui.quickpay.util.BlockEditModeUtil;

final class BlockEditCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final FlybirdLocalViewSettingMain settingMain;

    BlockEditCheckedListener(FlybirdLocalViewSettingMain flybirdLocalViewSettingMain) {
        this.settingMain = flybirdLocalViewSettingMain;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.settingMain.use_jfb_checked = isChecked;
        BlockEditModeUtil.getInstance().setJfbChecked(isChecked);
        // Both copies of the flag are updated before this call, so the save runs after they hold
        // the new value.
        this.settingMain.saveChangeData(2);
    }
}
