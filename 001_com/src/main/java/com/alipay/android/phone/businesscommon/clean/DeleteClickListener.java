package com.alipay.android.phone.businesscommon.clean;

import android.view.View;

/**
 * The delete button deletes the checked chats' media on a worker thread.
 */
final class DeleteClickListener implements View.OnClickListener {
    final CleanChattingUI ui;

    DeleteClickListener(CleanChattingUI ui) {
        this.ui = ui;
    }

    @Override
    public final void onClick(View view) {
        ui.deleteButton.setEnabled(false);
        CleanChattingUI.startDeleteThread(ui);
    }
}
