/*
 * Routes back-view clicks to the adapter's goBack, which either closes the activity or sends the
 * page a back event.
 */
package com.alipay.android.app.flybird.ui.window;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final MiniWebActivityAdapter owner;

	BackClickListener(MiniWebActivityAdapter adapter) {
		owner = adapter;

	}

	public void onClick(View v) {
		owner.goBack();
	}
}
