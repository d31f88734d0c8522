/*
 * Animation listener for ContentViewShowTask that destroys the adapter's current view when the
 * animation ends and makes the task's content view current.
 */
package com.alipay.android.app.flybird.ui.window;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

final class ContentAnimationListener implements AnimationListener {
   final ContentViewShowTask showTask;

   ContentAnimationListener(ContentViewShowTask task) {
      this.showTask = task;
   }

   /**
    * The swap waits for the end of the animation, so the old view stays on screen while its exit
    * animation runs.
    */
   public final void onAnimationEnd(Animation animation) {
      FlyBirdWindowActivityAdapter.destroyContentView(this.showTask.adapter, this.showTask.adapter.currentView);
      this.showTask.adapter.currentView = this.showTask.contentView;
   }

   public final void onAnimationRepeat(Animation animation) {
   }

   public final void onAnimationStart(Animation animation) {
   }
}
