/*
 * Listener for the collapse animation set. While it runs, the FullView and its collapsedImage
 * ignore clicks. At its end, codeImage is hidden, collapsedImage is shown and made clickable, the
 * FullView is removed from a ViewGroup parent, and animating is cleared. Cancel and repeat do
 * nothing.
 */
package com.alipay.android.phone.wallet.standalone.view;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

final class ViewAnimatorListener implements Animator.AnimatorListener {
	final FullView view;
	
	ViewAnimatorListener(final FullView view) {
		this.view = view;
	}

	public final void onAnimationCancel(final Animator animations) {
		
	}

	public final void onAnimationEnd(final Animator animations) {
		this.view.collapsedImage.setClickable(true);
		this.view.setClickable(true);
		this.view.codeImage.setVisibility(View.GONE);
		this.view.collapsedImage.setVisibility(View.VISIBLE);
		final ViewParent parent = this.view.getParent();
		if (this.view != null && parent instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) parent;
			group.removeView(this.view);
		}
		this.view.animating.set(false);
	}

	public final void onAnimationRepeat(final Animator animations) {
		
	}

	public final void onAnimationStart(final Animator animations) {
		this.view.collapsedImage.setClickable(false);
		this.view.setClickable(false);
	}
}
