/*
 * Runs on the UI thread once FingerprintCheckRunnable has found a status problem. It marks the
 * fingerprint row with the hint in red, then opens a one-button dialog with the same text. The
 * button is labelled confirmTitle and handled by FingerprintConfirmClickListener.
 */
package com.alipay.android.app.flybird.ui.window.view;

import com.alipay.android.app.flybird.ui.dialog.FlybirdDialog;
import com.alipay.android.app.flybird.ui.dialog.FlybirdDialogEventDesc;

import java.util.ArrayList;
import java.util.List;

final class FingerprintDialogRunnable implements Runnable {
	final String hint;
	final String confirmTitle;
	final FingerprintCheckRunnable checkRunnable;
	FingerprintDialogRunnable(final FingerprintCheckRunnable checkRunnable, final String h, final String t) {
		this.checkRunnable = checkRunnable;
		hint = h;
		confirmTitle = t;
	}
	@Override
	public final void run() {
		checkRunnable.settingMain.showFingerprintError(checkRunnable.settingMain.fingerprintOpen,hint);
		final List<FlybirdDialogEventDesc> mes = new ArrayList<FlybirdDialogEventDesc>();
		mes.add(new FlybirdDialogEventDesc(confirmTitle, new FingerprintConfirmClickListener(this)));

		FlybirdDialog.showDialog(checkRunnable.settingMain.mContext, hint, mes);
	}
}
