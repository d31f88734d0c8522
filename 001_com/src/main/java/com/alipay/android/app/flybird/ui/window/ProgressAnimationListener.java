/*
 * Animator update listener that closes the vocal hint dialog, if it is showing, at one exact
 * animated value, then notifies the adapter through onVocalHintDismissed.
 */
package com.alipay.android.app.flybird.ui.window;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;

final class ProgressAnimationListener implements AnimatorUpdateListener{
		final FlyBirdWindowActivityAdapter adapter;
		ProgressAnimationListener(FlyBirdWindowActivityAdapter adapter) {
			this.adapter = adapter;
		}
		/**
		 * The cast needs the animator to produce Integer values, as one made with
		 * ValueAnimator.ofInt does.
		 */
		public void onAnimationUpdate(ValueAnimator animation) {
			//动画值到达2000时关闭语音提示弹窗
			if ((Integer) animation.getAnimatedValue() == 2000) {
				if (adapter.vocalHintDialog != null
						&& adapter.vocalHintDialog.isShowing()) {
					adapter.vocalHintDialog.dismiss();
					FlyBirdWindowActivityAdapter.onVocalHintDismissed(adapter);
				}
			}
		}
	}
