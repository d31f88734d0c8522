/*
 * Touch listener that consumes every touch event it receives; HideTipsClickListener removes it
 * from the code container when the risk tips close.
 */
package com.alipay.android.phone.wallet.standalone;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * 拦截付款码&二维码图片的点击事件
 * 
 */
final class TouchBlocker implements OnTouchListener {

	/**
	 * fragment.
	 */
	final BarcodePayFragment page;
	
	/**
	 * @param onsitePayFragment page
	 */
	TouchBlocker(BarcodePayFragment onsitePayFragment) {
	    this.page = onsitePayFragment;
	    if (Boolean.FALSE) {
	        ClassVerifier.class.toString();
	    }
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Returning true marks each event as handled, so the view's own onTouchEvent is not called
		// for it.
		return true;
	}
}
