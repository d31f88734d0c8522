/*
 * Runnable that finishes showing a window for a FlyBirdAnimationListener. It reveals the nav
 * buttons whose show flags are set, refreshes the nav state, parks or destroys the previous view,
 * installs the new view as current with a background color, hides the overlays and notifies
 * FlybirdFrameStack.
 */
package com.alipay.android.app.flybird.ui.window;

import android.view.View;

import com.alipay.android.app.flybird.ui.data.FlybirdFrameStack;
import com.alipay.android.app.util.ResUtils;

final class WindowShowTask implements Runnable {
   final FlyBirdAnimationListener content;
   WindowShowTask(FlyBirdAnimationListener content) {
      this.content = content;
   }
   
   public final void run() {
      View leftBtn;
      View rightTextBtn;
      if (content.owner.showLeftImgButton) {
    	  leftBtn = content.owner.activity.findViewById(ResUtils.getId("iv_nav_left")); 
    	  leftBtn.setVisibility(View.VISIBLE);
      }

      if (content.owner.showLeftTextButton) {
    	  leftBtn = content.owner.activity.findViewById(ResUtils.getId("nav_left_textview"));
    	  leftBtn.setVisibility(View.VISIBLE);
      }

      if (content.owner.showRightButton) {
    	  rightTextBtn = content.owner.activity.findViewById(ResUtils.getId("nav_right_textview"));
    	  rightTextBtn.setVisibility(View.VISIBLE);
      }

      FlyBirdWindowActivityAdapter.refreshNavState(content.owner);
      
      // Both a current view and a layout are needed here; without a layout the old view is neither
      // parked nor destroyed before it is replaced below.
      if (content.owner.currentView != null && content.layout != null) {
         if (FlyBirdWindowActivityAdapter.isFullscreenView(content.owner.currentView)
               && !FlyBirdWindowActivityAdapter.isFullscreenView(content.view)
               && !content.frame.shouldReplaceCurrent()
               && content.index != 0) {
            // keep the fullscreen view until a later window replaces it
            content.owner.pendingView = content.owner.currentView;
         } else {
            // Destroying the current view also destroys and clears any view that an earlier call
            // parked in pendingView.
            FlyBirdWindowActivityAdapter.destroyContentView(content.owner, content.owner.currentView);
            if (content.owner.pendingView != null) {
               FlyBirdWindowActivityAdapter.destroyContentView(content.owner, content.owner.pendingView);
               content.owner.pendingView = null;
            }
         }
      }

      content.owner.currentView = content.view;
      if (FlyBirdWindowActivityAdapter.isFullscreenView(content.view)) {
         content.view.setBackgroundColor(content.owner.activity.getResources().getColor(ResUtils.getColorId("flybird_fullscreen_bg")));
      } else {
         // -1 is opaque white as an ARGB color int.
         content.view.setBackgroundColor(-1);
      }

      content.owner.hideOverlays();
      FlybirdFrameStack.onWindowShown();
   }
}
