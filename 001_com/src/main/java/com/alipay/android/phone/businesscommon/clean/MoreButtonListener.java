package com.alipay.android.phone.businesscommon.clean;

import android.view.View;

/**
 * The title bar's more button shows the menu with "clean old files".
 */
final class MoreButtonListener implements View.OnClickListener {
    final CleanUI ui;

    MoreButtonListener(CleanUI ui) {
        this.ui = ui;
    }

    @Override
    public final void onClick(View view) {
        ui.moreMenu.showAsDropDown(view);
    }
}
