package com.alipay.android.app.flybird.ui.window.view;

import com.alipay.android.app.ui.quickpay.util.BlockEditModeUtil;
import com.alipay.android.app.util.ResUtils;

/**
 * The server refused the change: the switch shows the kept state again, without saving anew.
 */
final class RevertChangeRunnable implements Runnable {
    final FlybirdLocalViewNopwdSecondPage page;

    RevertChangeRunnable(FlybirdLocalViewNopwdSecondPage page) {
        this.page = page;
    }

    @Override
    public final void run() {
        boolean enabled = BlockEditModeUtil.getInstance().isNopwdEnabled();
        page.noPwdCheckBox.setOnCheckedChangeListener(null);
        page.noPwdCheckBox.setChecked(enabled);
        page.noPwdCheckBox.setOnCheckedChangeListener(new NopwdCheckedListener(page));
        FlybirdLocalViewNopwdSecondPage.setNopwdChecked(page, enabled);
        page.mLocalView.findViewById(ResUtils.getId("nopwd_value_item")).setVisibility(enabled ? 0 : 8);
        page.refreshLabel();
    }
}
