package com.alipay.android.phone.wallet.standalone.view;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
	private final PopupMenu menu;

	PopupDismissListener(final PopupMenu menu) {
		this.menu = menu;
	}

	/**
	 * Runs on every dismissal, including outside touches. The callback runs first, then the
	 * backdrop is removed from the content frame, when there is one.
	 */
	public final void onDismiss() {
		if (menu.dismissCallback != null) {
			menu.dismissCallback.onDismiss();
		}
		if (menu.rootView != null) {
			menu.rootView.removeView(menu.backdrop);
		}
	}
}
