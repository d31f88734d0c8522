/*
 * Update listener that applies each animated value to the FullView's background and logs it at
 * debug level. animateBackground pairs it with an ArgbEvaluator, so the Integer it casts is an
 * ARGB colour.
 */
package com.alipay.android.phone.wallet.standalone.view;

import android.animation.ValueAnimator;

import com.alipay.android.phone.wallet.standalone.support.StandAloneLogger;

final class ColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final FullView view;
	
	ColorUpdateListener(final FullView view) {
		this.view = view;
	}

	public final void onAnimationUpdate(final ValueAnimator animation) {
		final int animatedValue = (Integer) animation.getAnimatedValue();
		StandAloneLogger.getInstance().logDebug("FullViewAnimation", "onAnimationUpdate " + animatedValue);
		this.view.setBackgroundColor(animatedValue);
	}
}
