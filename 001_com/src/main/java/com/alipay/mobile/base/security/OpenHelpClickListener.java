/*
 * Dialog button handler that opens a fixed help page, then exits the app. If the framework exit
 * throws, it finishes the activity and ends the process instead.
 */
package com.alipay.mobile.base.security;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.alipay.mobile.framework.AlipayApplication;

final class OpenHelpClickListener implements DialogInterface.OnClickListener {
	final Activity	activity;
	final CheckInject	inject;

	OpenHelpClickListener(CheckInject checkInject, Activity act) {
		inject = checkInject;
		activity = act;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent helpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/zt/xposed/"));
		// Starts the viewer in a new task, separate from the app task that is exited next.
		helpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(helpIntent);
		// The exit comes after startActivity, so the help intent is dispatched first.
		try {
			AlipayApplication.getInstance().getMicroApplicationContext().exit();
		} catch (Throwable e) {
			activity.finish();
			System.exit(-1);
		}
	}
}
