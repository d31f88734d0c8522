/*
 * Runnable that sets the adapter's activity title to the string given at construction.
 */
package com.alipay.android.app.flybird.ui.window;

final class TitleSetTask implements Runnable {
   final String title;
   final FlyBirdWindowActivityAdapter adapter;
   TitleSetTask(FlyBirdWindowActivityAdapter window, String string) {
      this.adapter = window;
      this.title = string;
   }

   public final void run() {
	   this.adapter.activity.setTitle(this.title);
   }
}
