/*
 * Dialog button handler that exits the whole app. It asks the micro-application context to exit.
 * If that throws, it finishes the given activity and ends the process with status -1.
 */
package com.alipay.mobile.base.security;

import android.app.Activity;
import android.content.DialogInterface;

import com.alipay.mobile.framework.AlipayApplication;

final class ExitClickListener implements DialogInterface.OnClickListener {
	final Activity	activity;
	final CheckInject	inject;

	ExitClickListener(CheckInject checkInject, Activity act) {
		inject = checkInject;
		activity = act;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			AlipayApplication.getInstance().getMicroApplicationContext().exit();
		} catch (Throwable e) {
			activity.finish();
			System.exit(-1);
		}
	}
}
