/*
 * Runnable that creates the window adapter's progress dialog and its image view once, on first
 * use, then shows the dialog as non-cancelable.
 */
package com.alipay.android.app.flybird.ui.window;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.alipay.android.app.flybird.ui.window.widget.MiniProgressDialog;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

final class ProgressDialogShowTask implements Runnable {
   final FlyBirdWindowActivityAdapter adapter;
   ProgressDialogShowTask(FlyBirdWindowActivityAdapter window) {
      this.adapter = window;
   }

   public final void run() {
      if (this.adapter.progressDialog == null) {
         this.adapter.progressDialog = new MiniProgressDialog(this.adapter.activity, ResUtils.getStyleId("ProgressDialog"));
         this.adapter.progressImageView = new ImageView(this.adapter.activity);
         // On blacklisted devices both the image view and the dialog window get a fully
         // transparent background (color 0). Other devices use the flybird_mask_dialog_bg color,
         // on the image view only.
         if (MiniProgressDialog.isBlacklistedDevice()) {
            this.adapter.progressImageView.setBackgroundColor(0);
            this.adapter.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
         } else {
            this.adapter.progressImageView.setBackgroundColor(this.adapter.activity.getResources().getColor(ResUtils.getColorId("flybird_mask_dialog_bg")));
         }
      }
      
      try {
         // The cancel flags are set after every show, so a reused dialog keeps them. If show
         // throws, the error is logged and the flags are not set on that run.
         this.adapter.progressDialog.show();
         this.adapter.progressDialog.setCanceledOnTouchOutside(false);
         this.adapter.progressDialog.setCancelable(false);
      } catch (Exception e) {
         LogUtils.printExceptionStackTrace(e);
      }
   }
}
