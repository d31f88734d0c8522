/*
 * Reloads the current WebView on a refresh tap and hides the refresh view until onPageFinished
 * shows it again.
 */
package com.alipay.android.app.flybird.ui.window;

import android.view.View;

import com.alipay.android.app.statistic.StatisticManager;

final class RefreshClickListener implements View.OnClickListener {
	final MiniWebActivityAdapter owner;

	RefreshClickListener(MiniWebActivityAdapter adapter) {
		owner = adapter;
	}

	public void onClick(View v) {
		StatisticManager.a(false,
				"webonRefresh");

		owner.webView.reload();
		owner.refreshView.setVisibility(View.INVISIBLE);
	}
}
