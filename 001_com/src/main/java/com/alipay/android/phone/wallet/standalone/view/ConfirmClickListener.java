/*
 * Click handler for NoticeDialog's ensure button: it dismisses rather than cancels the dialog,
 * then runs confirmCallback when one is set.
 */
package com.alipay.android.phone.wallet.standalone.view;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
	private final NoticeDialog dialog;

	ConfirmClickListener(final NoticeDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(final View v) {
		dialog.dismiss();

		if (dialog.confirmCallback != null) {
			dialog.confirmCallback.onConfirm();
		}
	}
}
