package com.alipay.android.app.flybird.ui.window.view;

import android.view.View;

/**
 * Opens the no-password limit choice.
 */
final class ValueItemClickListener implements View.OnClickListener {
    final FlybirdLocalViewNopwdSecondPage page;

    ValueItemClickListener(FlybirdLocalViewNopwdSecondPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        if (page.mOperation != null) {
            page.mOperation.switchPage("setting-nopwd");
        }
    }
}
