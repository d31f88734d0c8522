/*
 * Touch listener that consumes every touch event it receives by returning true, so the view it is
 * attached to handles none of them.
 */
package com.alipay.android.app.flybird.ui.window;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class BlockTouchListener implements OnTouchListener {
   final FlyBirdWindowActivityAdapter adapter;
   BlockTouchListener(FlyBirdWindowActivityAdapter window) {
      this.adapter = window;
   }

   public boolean onTouch(View v, MotionEvent e) {
      return true;
   }
}
