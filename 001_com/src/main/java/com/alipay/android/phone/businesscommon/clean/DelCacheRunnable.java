package com.alipay.android.phone.businesscommon.clean;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Deletes the checked chats' caches, counts the freed bytes for CleanUI and refreshes the list.
 */
final class DelCacheRunnable implements Runnable {
    final CleanChattingUI ui;

    DelCacheRunnable(CleanChattingUI ui) {
        this.ui = ui;
    }

    @Override
    public final void run() {
        long deleted = 0L;
        try {
            deleted = CleanChattingUI.deleteSelectedCaches(ui);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("CleanChattingUI", e);
        }
        CleanChattingUI.selectedCleanSize += deleted;
        CleanChattingUI.resetSelectedCount(ui);
        ui.selectedTotalSize = 0L;
        ui.refreshChatList();
    }
}
