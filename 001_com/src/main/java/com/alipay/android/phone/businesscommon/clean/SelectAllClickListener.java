package com.alipay.android.phone.businesscommon.clean;

import android.view.View;

import com.alipay.android.phone.businesscommon.clean.info.ChatInfo;
import com.alipay.android.phone.businesscommon.clean.utils.CacheDataUtils;

/**
 * Checks all chats, or unchecks all when all are checked.
 */
final class SelectAllClickListener implements View.OnClickListener {
    final CleanChattingUI ui;

    SelectAllClickListener(CleanChattingUI ui) {
        this.ui = ui;
    }

    @Override
    public final void onClick(View view) {
        if (ui.chatInfos == null) {
            return;
        }
        boolean select = !ui.selectAllCheckBox.isChecked();
        ui.selectAllCheckBox.setChecked(select);
        CleanChattingUI.resetSelectedCount(ui);
        ui.selectedTotalSize = 0L;
        if (select) {
            for (ChatInfo chatInfo : ui.chatInfos) {
                CleanChattingUI.incrementSelectedCount(ui);
                ui.selectedTotalSize += chatInfo.totalFileSize;
            }
        }
        CleanChattingUI.setAllSelected(ui, select);
        ui.releaseSpaceText.setText(CacheDataUtils.formatSize(ui.selectedTotalSize));
        ui.updateButtonsState();
    }
}
