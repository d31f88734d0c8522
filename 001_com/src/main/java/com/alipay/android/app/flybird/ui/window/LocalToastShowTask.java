/*
 * Runnable that dismisses progress and shows a toast on the local-view adapter's activity,
 * choosing the icon from the status string.
 */
package com.alipay.android.app.flybird.ui.window;

import android.text.TextUtils;

import com.alipay.android.app.flybird.ui.window.widget.CustomToast;
import com.alipay.android.app.util.ResUtils;

final class LocalToastShowTask implements Runnable {
   final String status;
   final String message;
   final FlybirdLocalViewActivityAdapter adapter;
   LocalToastShowTask(FlybirdLocalViewActivityAdapter window, String stat, String msg) {
      this.adapter = window;
      this.status = stat;
      this.message = msg;
   }

   public final void run() {
      this.adapter.dismissProgress();
      // The checks run in order, so a status containing "succ" gets the ok icon even if it also
      // contains "fail". A null, empty or other status falls back to a plain text toast.
      if (!TextUtils.isEmpty(this.status) && this.status.contains("succ")) {
         CustomToast.showIconToast(this.adapter.activity, ResUtils.getDrawableId("mini_icon_ok"), this.message);
      } else if (!TextUtils.isEmpty(this.status) && this.status.contains("fail")) {
         CustomToast.showIconToast(this.adapter.activity, ResUtils.getDrawableId("mini_icon_fail"), this.message);
      } else {
         CustomToast.showTextToast(this.adapter.activity, this.message);
      }

   }
}
