/*
 * Cancel-button handler for the clear-all confirmation dialog. Its onClick body is empty, so
 * choosing cancel clears no messages and logs nothing.
 */
package com.alipay.mobile.socialwidget.ui;

import android.content.DialogInterface;

final class ClearCancelListener implements DialogInterface.OnClickListener {
    final PopMenuItemClickListener menuListener;

    ClearCancelListener(PopMenuItemClickListener popMenuItemClickListener) {
        this.menuListener = popMenuItemClickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
    }
}
