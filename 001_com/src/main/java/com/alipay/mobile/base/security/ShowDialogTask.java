/*
 * Runs on the main thread once InjectCheckTask posts it, and shows a non-cancelable warning on the
 * current top activity. The confirm button exits through ExitClickListener. The details button
 * opens help and exits through OpenHelpClickListener. Both listeners get the CheckInject held by
 * the posting task.
 */
package com.alipay.mobile.base.security;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Base64;

import com.alipay.android.tablauncher.R;

final class ShowDialogTask implements Runnable {
	final InjectCheckTask checkTask;
	ShowDialogTask(InjectCheckTask task) {
		checkTask = task;
	}

	@Override
	public final void run() {
		final Activity activity = com.alipay.mobile.base.security.CheckInject.getTopActivity2(); // 找到当前的Activity
		// Any failure, such as a null top activity or a show that throws, is swallowed and leaves
		// no dialog.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			String message = "6Z2e5rOV5pON5L2c77yM5b2T5YmN5omL5py65LiN5a6J5YWo77yB";
			builder.setMessage(new String(Base64.decode(message, 0), "utf-8"));
			String positiveLabel = "56Gu5a6a";
			builder.setPositiveButton(new String(Base64.decode(positiveLabel, 0), "utf-8"), new ExitClickListener(checkTask.inject, activity));
			builder.setNegativeButton(R.string.detail, new OpenHelpClickListener(checkTask.inject, activity));
			// 使对话框不可取消
			builder.setCancelable(false);
			builder.show();
		} catch (Exception e) {
		}
	}
}
