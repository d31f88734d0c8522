/*
 * Runnable that ToastShowTask posts 2000 ms after a toast; it hides the adapter's overlays and
 * logs any exception thrown.
 */
package com.alipay.android.app.flybird.ui.window;

import com.alipay.android.app.util.LogUtils;

final class DelayedRefreshTask implements Runnable {
   final ToastShowTask toastTask;

   DelayedRefreshTask(ToastShowTask task) {
      this.toastTask = task;
   }

   public final void run() {
      try {
    	  this.toastTask.adapter.hideOverlays();
      }catch(Exception e) {
    	  LogUtils.printExceptionStackTrace(e);
      }

   }
}
