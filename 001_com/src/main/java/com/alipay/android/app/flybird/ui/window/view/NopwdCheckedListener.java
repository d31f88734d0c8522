/*
 * Checked-change listener for the no-password switch on the second page. It records the new state
 * on the page, shows or hides the value item, updates BlockEditModeUtil and saves the change.
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.view.View;
import android.widget.CompoundButton;

import com.alipay.android.app.ui.quickpay.util.BlockEditModeUtil;
import com.alipay.android.app.util.ResUtils;

final class NopwdCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final FlybirdLocalViewNopwdSecondPage page;

    NopwdCheckedListener(FlybirdLocalViewNopwdSecondPage flybirdLocalViewNopwdSecondPage) {
        this.page = flybirdLocalViewNopwdSecondPage;
    }

    public final void onCheckedChanged(CompoundButton v, boolean isChecked) {
        View valueItem = this.page.mLocalView.findViewById(ResUtils.getId("nopwd_value_item"));
        FlybirdLocalViewNopwdSecondPage.setNopwdChecked(this.page, isChecked);
        if (isChecked) {
            // 0 is VISIBLE and 8 is GONE. Turning the switch on lets initValueItem set up the
            // value row.
            valueItem.setVisibility(0);
            this.page.initValueItem();
        } else {
            valueItem.setVisibility(8);
            // Turning the switch off pushes the page's current nopwdValue to BlockEditModeUtil
            // before the enabled flag is cleared.
            BlockEditModeUtil.getInstance().setNopwdValue(this.page.nopwdValue);
        }
        BlockEditModeUtil.getInstance().setNopwdEnabled(isChecked);
        this.page.saveChangeData(1);
    }
}
