/*
 * Runnable that shows or updates the local-view adapter's progress dialog with a message, creating
 * a MiniProgressDialog only when the adapter has none.
 */
package com.alipay.android.app.flybird.ui.window;

import android.text.TextUtils;

import com.alipay.android.app.flybird.ui.window.widget.CustomToast;
import com.alipay.android.app.flybird.ui.window.widget.MiniProgressDialog;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

final class LocalProgressShowTask implements Runnable {
   final String[] messages;
   final FlybirdLocalViewActivityAdapter adapter;
   LocalProgressShowTask(FlybirdLocalViewActivityAdapter window, String[] msgs) {
	  this.adapter = window;
      this.messages = msgs;
   }

   public final void run() {
	  // The mini_loading string is the default unless a first message is supplied; later elements
	  // are ignored, so {"Paying", "x"} shows "Paying".
	  String message = this.adapter.activity.getString(ResUtils.getStringId("mini_loading"));
      if (messages != null && messages.length > 0) {
         message = messages[0];
      }

      // A dialog that is already showing only has its text replaced, and only when the new text
      // differs.
      if (this.adapter.progressDialog != null && this.adapter.progressDialog.isShowing()) {
         if (!TextUtils.equals(this.adapter.progressDialog.getMessage(), message)) {
        	 this.adapter.progressDialog.setMessage(message);
         }
      } else {
    	  this.adapter.dismissProgress();
         if (this.adapter.progressDialog == null) {
        	 this.adapter.progressDialog = new MiniProgressDialog(this.adapter.activity,this.adapter.bizId);
         }

         this.adapter.progressDialog.setCancelable(false);
         this.adapter.progressDialog.setMessage(message);
         
         // Any current custom toast is cancelled before the dialog is shown. Any exception from
         // either call is reported to statistics and logged instead of propagating.
         try {
            CustomToast.cancelCurrentToast();
            this.adapter.progressDialog.show();
         } catch (Exception e) {
            StatisticManager.reportError("ex", e.getClass().getName(), e);
            LogUtils.printExceptionStackTrace(e);
         }
      }

   }
}
