/*
 * Key listener that collapses the given FullView on the back key and consumes that event; every
 * other key returns false so it passes on untouched.
 */
package com.alipay.android.phone.wallet.standalone.view;

import android.view.KeyEvent;
import android.view.View;

public final class BackKeyListener implements View.OnKeyListener {
	final FullView view;
	
	public BackKeyListener(final FullView view) {
		this.view = view;
	}

	public final boolean onKey(final View view, final int keyCode, final KeyEvent event) {
		boolean result = false;
		if (back(keyCode)) {
			this.view.collapse();
			result = true;
		}
		return result;
	}
	
	private boolean back(final int keyCode) {
		return KeyEvent.KEYCODE_BACK == keyCode;
	}
}
