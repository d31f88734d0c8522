/*
 * Runnable that dismisses the adapter's dialog, if there is one, and clears the field so a later
 * run skips it, then finishes the activity.
 */
package com.alipay.android.app.flybird.ui.window;

final class LocalViewDismissTask implements Runnable {
   final FlybirdLocalViewActivityAdapter adapter;
   LocalViewDismissTask(FlybirdLocalViewActivityAdapter window) {
	  this.adapter = window;
   }

   public final void run() {
      if (this.adapter.dialog != null) {
    	  this.adapter.dialog.dismiss();
    	  this.adapter.dialog = null;
      }

      this.adapter.activity.finish();
   }
}
