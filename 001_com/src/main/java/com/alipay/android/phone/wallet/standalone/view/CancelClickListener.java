/*
 * Click handler for NoticeDialog's cancel button: it cancels the dialog first, then runs the
 * dialog's cancelCallback when one is set.
 */
package com.alipay.android.phone.wallet.standalone.view;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	private final NoticeDialog dialog;

	CancelClickListener(final NoticeDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(final View v) {
		dialog.cancel();

		if (dialog.cancelCallback != null) {
			dialog.cancelCallback.onCancel();
		}
	}
}
