/*
 * Starts the app's login entry activity as a new launcher task. For a URI outside the appId
 * whitelist, it also carries over the launching activity's extras and data. It is posted 200 ms
 * after a scheme launch when the tab launcher is not yet running.
 */
package com.alipay.mobile.commonbiz.biz;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

class LaunchRouter$5 implements Runnable {
	LaunchRouter$5(LaunchRouter router, Uri uri) {
		this.router = router;
		this.uri = uri;
	}

	public void run() {
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.setClassName(this.router.mActivity.getPackageName(), "com.eg.android.AlipayGphone.AlipayLogin");
		// NEW_TASK together with CLEAR_TASK clears any existing task before the entry activity
		// starts, so it opens at the root of a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				| Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Whitelisted URIs are not forwarded here because LaunchRouter.entry processes them itself
		// 2200 ms later.
		if (!this.router.checkWhiteAppId(this.uri) && this.router.mActivity.getIntent() != null) {
			Bundle bundle = this.router.mActivity.getIntent().getExtras();
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			intent.setData(this.router.mActivity.getIntent().getData());
		}
		intent.putExtra("ALIPAY_SCHEME_LAUNCHER", true);
		this.router.mActivity.startActivity(intent);

		router.mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 3000l);
	}

	final LaunchRouter router;
	final Uri uri;
}
