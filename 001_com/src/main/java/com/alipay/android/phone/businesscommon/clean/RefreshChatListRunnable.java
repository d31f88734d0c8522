package com.alipay.android.phone.businesscommon.clean;

import com.alipay.android.phone.businesscommon.clean.utils.CacheDataUtils;

/**
 * Redraws the chat list and the buttons on the main thread.
 */
final class RefreshChatListRunnable implements Runnable {
    final CleanChattingUI ui;

    RefreshChatListRunnable(CleanChattingUI ui) {
        this.ui = ui;
    }

    @Override
    public final void run() {
        ui.chatListAdapter.notifyDataSetChanged();
        ui.releaseSpaceText.setText(CacheDataUtils.formatSize(ui.selectedTotalSize));
        ui.updateButtonsState();
    }
}
