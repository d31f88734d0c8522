/*
 * Full-screen frame that animates a code image back to rest and then removes itself. A tap on the
 * frame itself calls collapse, and BackKeyListener calls it on the back key. collapse turns,
 * scales and moves codeImage around the stored pivot, from the start fields to zero rotation,
 * scale 1 and no offset, while the background fades from white to transparent; both animations
 * take 400 ms. ViewAnimatorListener finishes the job, so codeImage, collapsedImage and the start
 * values must be set before collapse runs.
 */
package com.alipay.android.phone.wallet.standalone.view;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicBoolean;

public class FullView extends FrameLayout implements View.OnClickListener{
	public ImageView headerImage, codeImage, collapsedImage;
	public int pivotX, pivotY;
	public int startTranslationY;
	public float startScale, startRotation;
	public AtomicBoolean animating;
	public String code;
	public Context context;
	
	public FullView(final Context context) {
		super(context, null);
		this.context = context;
		this.setOnClickListener(this);
		this.animating = new AtomicBoolean(false);
	}
	
	/**
	 * Converts 48 dp to whole pixels for the display density; for example, 48 dp at density 3.0
	 * gives 144 px.
	 */
	public static int getDefaultSizePx(final Context context) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0f, metrics));
	}
	
	// Animates the code image back to its resting state and fades the background out.
	public final void collapse() {
		// Dropping the key listener first keeps a further back event from starting a second
		// collapse.
		this.setOnKeyListener(null);
		final AnimatorSet animations = new AnimatorSet();
		animations.setDuration(400);
		codeImage.setPivotX(pivotX);
		codeImage.setPivotY(pivotY);
		final ObjectAnimator rotation = ObjectAnimator.ofFloat(codeImage, "rotation", startRotation, 0);
		final ObjectAnimator scaleX = ObjectAnimator.ofFloat(codeImage, "scaleX", startScale, 1);
		final ObjectAnimator scaleY = ObjectAnimator.ofFloat(codeImage, "scaleY", startScale, 1);
		final ObjectAnimator translationY = ObjectAnimator.ofFloat(codeImage, "translationY", startTranslationY, 0);
		animations.play(rotation).with(scaleX).with(scaleY).with(translationY);
		animations.addListener(new ViewAnimatorListener(this));
		animations.start();			
		animateBackground(Color.WHITE, Color.TRANSPARENT);
	}
	
	public final void animateBackground(final int start, final int end) {
		final ValueAnimator animation = ValueAnimator.ofObject(new ArgbEvaluator(), start, end);
		animation.setDuration(400);
		animation.addUpdateListener(new ColorUpdateListener(this));
		animation.start();
	}

	@Override
	public void onClick(View view) {
		if (view == this) {
			collapse();
		}
	}
}
