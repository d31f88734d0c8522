/*
 * Runnable that shows a new content view in the window adapter and decides how the old current
 * view leaves. The old view is destroyed at once, kept under an incoming animation, or animated
 * out, with the swap of adapter.currentView deferred to ContentAnimationListener.
 */
package com.alipay.android.app.flybird.ui.window;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

final class ContentViewShowTask implements Runnable {
   final View contentView;
   final FlybirdWindowFrame frame;
   final int animType;
   final int animResId;
   final RelativeLayout parentLayout;
   final FlyBirdWindowActivityAdapter adapter;
   
   ContentViewShowTask(FlyBirdWindowActivityAdapter ad, View v, FlybirdWindowFrame window, 
		   int animtype, int resId, RelativeLayout layout) {
	  this.adapter = ad;
      this.contentView = v;
      this.frame = window;
      this.animType = animtype;
      this.animResId = resId;
      this.parentLayout = layout;
   }

   public final void run() {
      // A view with no parent is attached first; a view that is already attached only needs the
      // overlays hidden.
      if (this.contentView.getParent() == null) {
         FlyBirdWindowActivityAdapter.addContentView(this.adapter, this.contentView, this.frame, this.animType);
      } else {
         this.adapter.hideOverlays();
      }

      this.adapter.dismissProgress();
      this.contentView.setVisibility(View.VISIBLE);
      if (this.adapter.currentView != null) {
         // The frame asks for the old view to be dropped at once, so no animation runs.
         if (this.frame.shouldDestroyCurrent()) {
            FlyBirdWindowActivityAdapter.destroyContentView(this.adapter, this.adapter.currentView);
            this.adapter.currentView = this.contentView;
            this.adapter.hideOverlays();
            LogUtils.record(1, "Destroy_showContentView", "Destroy_showContentView");
         } else if (FlyBirdWindowActivityAdapter.isFullscreenView(this.adapter.currentView) 
               && !FlyBirdWindowActivityAdapter.isFullscreenView(this.contentView) 
               && !this.frame.shouldReplaceCurrent()
               && this.animType != 0) {
         
        	 // Going from a fullscreen view to a non-fullscreen one that does not replace it, only
        	 // the new view animates in, and currentView is not changed here.
        	 FlyBirdWindowActivityAdapter.prepareTransition(this.adapter);
             this.contentView.startAnimation(this.adapter.transitionAnim);
         } else {
            Animation animation = AnimationUtils.loadAnimation(this.adapter.getActivity(), this.animResId);
            // Going from a non-fullscreen view to a fullscreen one with animType 0, the destroy
            // and the swap wait for the end of the exit animation. In every other case the new
            // view also animates in, and currentView is left as it was.
            if (FlyBirdWindowActivityAdapter.isFullscreenView(this.contentView) 
                  && !FlyBirdWindowActivityAdapter.isFullscreenView(this.adapter.currentView) 
                  && this.animType == 0) {
            	animation.setAnimationListener(new ContentAnimationListener(this));
            } else {
               this.contentView.startAnimation(this.adapter.transitionAnim);
            }

            this.adapter.prepareAnimation();
            this.adapter.currentView.startAnimation(animation);
         }
      } else if (this.adapter.skipAddView) {
         // With no current view, skipAddView animates the parent layout instead and leaves
         // currentView null.
         this.parentLayout.startAnimation(this.adapter.transitionAnim);
      } else {
         this.adapter.hideOverlays();
         this.adapter.currentView = this.contentView;
         FlyBirdWindowActivityAdapter.onFirstContentShown(this.adapter);
      }

      // Every path ends by hiding the title bar.
      this.adapter.activity.findViewById(ResUtils.getId("flybird_title_layout")).setVisibility(View.GONE);
   }

}
