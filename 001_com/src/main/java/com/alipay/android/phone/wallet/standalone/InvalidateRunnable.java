/*
 * Runnable that marks the page's refresh text view for redraw; View.invalidate() must run on the
 * UI thread, so this should be posted there.
 */
package com.alipay.android.phone.wallet.standalone;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * 刷新 view
 * 
 */
final class InvalidateRunnable implements Runnable {

	/**
	 * page.
	 */
	final BarcodePayFragment page;
	
	/**
	 * @param onsitePayFragment page
	 */
	InvalidateRunnable(BarcodePayFragment onsitePayFragment) {
	    this.page = onsitePayFragment;
	    if (Boolean.FALSE) {
	        ClassVerifier.class.toString();
	    }
	}

	@Override
	public final void run() {
		page.refreshText.invalidate();
	}
}
