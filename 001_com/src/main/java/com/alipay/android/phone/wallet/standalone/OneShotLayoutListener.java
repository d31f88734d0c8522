package com.alipay.android.phone.wallet.standalone;

import android.annotation.TargetApi;
import android.view.ViewTreeObserver;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * 首次布局监听
 * 
 */
final class OneShotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * fragment.
	 */
	final BarcodePayFragment page;

	/**
	 * @param onsitePayFragment page
	 */
	OneShotLayoutListener(BarcodePayFragment onsitePayFragment) {
	    this.page = onsitePayFragment;
	    if (Boolean.FALSE) {
	        ClassVerifier.class.toString();
	    }
	}

	/**
	 * removeOnGlobalLayoutListener exists only from API 16. The layout adjustment therefore runs
	 * once, on the first layout.
	 */
	@TargetApi(16)
	public final void onGlobalLayout() {
		new LayoutAdjustListener(page, page.rootView).onGlobalLayout();

		/**
		 * remove listener
		 */
		page.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
