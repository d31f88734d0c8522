/*
 * Shows the adapter's shared, non-cancelable progress dialog with the first given message, or the
 * mini_loading text when no message is given. If the dialog is already visible, only its text is
 * updated.
 */
package com.alipay.android.app.flybird.ui.window;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.android.app.flybird.ui.window.widget.CustomToast;
import com.alipay.android.app.flybird.ui.window.widget.MiniProgressDialog;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

final class ShowLoadingRunnable implements Runnable {
	final FlyBirdWindowActivityAdapter owner;
	final String[] messages;

	ShowLoadingRunnable(FlyBirdWindowActivityAdapter adapter, String[] msgs) {
		owner = adapter;
		messages = msgs;
	}

	@Override
	public void run() {
		final Activity activity = owner.activity;
		String showMsg = activity.getString(ResUtils.f("mini_loading"));
		if (messages != null && messages.length > 0) {
			showMsg = messages[0];
		}

		// 已经存在
		if (owner.progressDialog != null
				&& owner.progressDialog.isShowing()) {

			if (!TextUtils.equals(owner.progressDialog.getMessage(), showMsg)) {
				owner.progressDialog.setMessage(showMsg);
			}

			return;
		}

		// 退出阻塞
		owner.dismissProgress();

		// After dismissProgress runs, the dialog is created with the adapter's dialogStyle only if
		// the field is still null.
		if (owner.progressDialog == null) {
			owner.progressDialog = new MiniProgressDialog(activity,
                    owner.dialogStyle);
		}

		owner.progressDialog.setCancelable(false);

		owner.progressDialog.setMessage(showMsg);
		// Any current toast is cancelled before showing; if show throws, the failure is recorded
		// and logged instead of passed on.
		try {
			// 取消toast
			CustomToast.cancelCurrentToast();

			owner.progressDialog.show();
		} catch (Exception e) {
			StatisticManager.a("ex",
					e.getClass().getName(), e);
			LogUtils.a(e);
		}
	}
}
