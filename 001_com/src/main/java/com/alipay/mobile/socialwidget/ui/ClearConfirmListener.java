/*
 * Confirm-button handler for the clear-all dialog opened by PopMenuItemClickListener. It reaches
 * the page through that listener, starts clearing every message, then logs the empty-message
 * click.
 */
package com.alipay.mobile.socialwidget.ui;

import android.content.DialogInterface;

import com.alipay.mobile.socialwidget.util.LogAgentUtil;

final class ClearConfirmListener implements DialogInterface.OnClickListener {
    final PopMenuItemClickListener menuListener;

    ClearConfirmListener(PopMenuItemClickListener popMenuItemClickListener) {
        this.menuListener = popMenuItemClickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        this.menuListener.page.clearAllMessages();
        LogAgentUtil.logEmptyMessageClick();
    }
}
