package com.alipay.android.phone.businesscommon.clean;

import android.content.Intent;
import android.view.View;

/**
 * The scan button opens the list of chats whose media can be deleted.
 */
final class ScanClickListener implements View.OnClickListener {
    final CleanUI ui;

    ScanClickListener(CleanUI ui) {
        this.ui = ui;
    }

    @Override
    public final void onClick(View view) {
        ui.startActivity(new Intent(ui, CleanChattingUI.class));
    }
}
