/*
 * Shows a non-cancelable warning dialog on the current top activity. It has an exit button and a
 * details button, and both end the app, through ExitClickListener and OpenHelpClickListener. It
 * builds the same dialog as ShowDialogTask but takes a CheckInject directly. Its texts are
 * Base64-encoded UTF-8, decoded at run time.
 */
package com.alipay.mobile.base.security;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Base64;

public final class InjectDialogTask implements Runnable {
	final CheckInject	inject;

	public InjectDialogTask(CheckInject checkInject) {
		super();
		inject = checkInject;
	}

	@Override
	public final void run() {
		final Activity activity = com.alipay.mobile.base.security.CheckInject.getTopActivity2(); // 找到当前的Activity
		// A null activity, a failed decode or a failed show throws here. The exception is dropped
		// and no dialog appears.
		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			String message = "6Z2e5rOV5pON5L2c77yM5b2T5YmN5omL5py65LiN5a6J5YWo77yB";
			builder.setMessage(new String(Base64.decode(message, 0), "utf-8"));
			String positiveLabel = "56Gu5a6a";
			builder.setPositiveButton(new String(Base64.decode(positiveLabel, 0), "utf-8"), new ExitClickListener(inject, activity));
			builder.setNegativeButton(com.alipay.android.tablauncher.R.string.detail,
					new OpenHelpClickListener(inject, activity));
			// 使对话框不可取消
			builder.setCancelable(false);
			// Because the dialog is not cancelable, Back and outside taps cannot dismiss it, so
			// the user must pick one of the two buttons.
			builder.show();
		} catch (Exception e) {
     	}
	}

}
