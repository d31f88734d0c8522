package com.alipay.android.app.flybird.ui.window.view;

import android.view.View;

/**
 * The title's back on the no-password page.
 */
final class TitleBackClickListener implements View.OnClickListener {
    final FlybirdLocalViewPage page;

    TitleBackClickListener(FlybirdLocalViewPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        page.onBack();
    }
}
