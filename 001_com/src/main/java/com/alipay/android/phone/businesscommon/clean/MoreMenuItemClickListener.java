package com.alipay.android.phone.businesscommon.clean;

import com.alipay.mobile.commonui.widget.APPopMenu;

/**
 * The only menu item cleans the files older than 90 days, once the scan is done.
 */
final class MoreMenuItemClickListener implements APPopMenu.OnItemClickListener {
    final CleanUI ui;

    MoreMenuItemClickListener(CleanUI ui) {
        this.ui = ui;
    }

    @Override
    public final void onItemClick(int position) {
        ui.moreMenu.dismiss();
        if (ui.scanDone && position == 0) {
            CleanUI.startCalculateThread(ui);
        }
    }
}
