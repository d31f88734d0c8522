/*
 * Runnable that dismisses the window adapter's progress dialog if one exists and swallows any
 * exception. The field is not cleared, so ProgressDialogShowTask reuses the same dialog.
 */
package com.alipay.android.app.flybird.ui.window;

final class ProgressDialogDismissTask implements Runnable {
   final FlyBirdWindowActivityAdapter adapter;
   ProgressDialogDismissTask(FlyBirdWindowActivityAdapter window) {
      this.adapter = window;
   }

   public final void run() {
      if (this.adapter.progressDialog != null) {
         try {
            this.adapter.progressDialog.dismiss();
         } catch (Exception e) {
         }
      }
   }
}
