package com.alipay.android.phone.businesscommon.clean;

import com.alipay.android.phone.businesscommon.clean.info.ChatInfo;
import com.alipay.android.phone.businesscommon.clean.utils.CacheDataUtils;

/**
 * Counts the checked chats and their size, and shows the space a delete would free.
 */
final class ChatSelectedChangeListener implements ChatListAdapter.OnSelectedChangeListener {
    final CleanChattingUI ui;

    ChatSelectedChangeListener(CleanChattingUI ui) {
        this.ui = ui;
    }

    @Override
    public final boolean onSelectedChanged(ChatInfo chatInfo, boolean selected) {
        if (selected) {
            CleanChattingUI.incrementSelectedCount(ui);
            ui.selectedTotalSize += chatInfo.totalFileSize;
        } else {
            CleanChattingUI.decrementSelectedCount(ui);
            ui.selectedTotalSize -= chatInfo.totalFileSize;
        }
        ui.selectAllCheckBox.setChecked(ui.chatInfos != null && ui.selectedCount == ui.chatInfos.size());
        ui.releaseSpaceText.setText(CacheDataUtils.formatSize(ui.selectedTotalSize));
        ui.updateButtonsState();
        return selected;
    }
}
