/*
 * Consumes every touch event by returning true, so the view's own onTouchEvent never runs.
 */
package com.alipay.mobile.framework.app.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class InterruptOnTouchListener implements OnTouchListener {
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
