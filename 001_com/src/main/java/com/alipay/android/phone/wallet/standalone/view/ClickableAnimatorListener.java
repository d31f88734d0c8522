/*
 * Animator listener that makes the FullView unclickable while an animation runs and clickable
 * again at its end, so taps on the frame cannot start collapse mid-animation.
 */
package com.alipay.android.phone.wallet.standalone.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ClickableAnimatorListener extends AnimatorListenerAdapter {
	final FullView view;
	
	public ClickableAnimatorListener(final FullView view) {
		this.view = view;
	}

	public final void onAnimationEnd(final Animator animation) {
		this.view.setClickable(true);
	}

	public final void onAnimationStart(final Animator animation) {
		this.view.setClickable(false);
	}
}
