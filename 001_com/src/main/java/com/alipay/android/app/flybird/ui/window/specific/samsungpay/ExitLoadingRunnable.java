/*
 * Runnable posted through the activity's handler: it clears the activity's loading flag and
 * handler, finishes the activity, and calls overridePendingTransition with -1 for both animations.
 */
package com.alipay.android.app.flybird.ui.window.specific.samsungpay;

final class ExitLoadingRunnable
	implements Runnable
{
	final SamsungPaySpecificActivity activity;

	ExitLoadingRunnable(SamsungPaySpecificActivity owner)
	{
		activity = owner;
	}

	public final void run()
	{
		activity.loading = false;
		activity.handler = null;
		activity.finish();
		activity.overridePendingTransition(-1, -1);
	}
}
