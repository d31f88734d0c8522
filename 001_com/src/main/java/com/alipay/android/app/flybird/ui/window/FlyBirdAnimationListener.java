/*
 * Holds the layout, view, frame and index a window animation was started with. When the animation
 * ends, it posts a WindowShowTask built from itself to the UI thread, so the follow-up work runs
 * there with those same values.
 */
package com.alipay.android.app.flybird.ui.window;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.RelativeLayout;

import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;

final class FlyBirdAnimationListener implements AnimationListener {
	final RelativeLayout layout;
	final View view;
	final FlybirdWindowFrame frame;
	final int index;
	final FlyBirdWindowActivityAdapter owner;
	
	FlyBirdAnimationListener(FlyBirdWindowActivityAdapter adapter,RelativeLayout layout, View view, FlybirdWindowFrame frame, int index)
	{
		owner=adapter;
		this.layout=layout;
		this.view=view;
		this.frame=frame;
		this.index=index;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the end event is acted on; start and repeat are ignored.
		owner.activity.runOnUiThread(new WindowShowTask(this));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
