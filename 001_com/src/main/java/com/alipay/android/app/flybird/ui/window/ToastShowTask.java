/*
 * Runnable that dismisses progress, schedules a DelayedRefreshTask to hide the overlays 2000 ms
 * later, and shows a toast whose icon depends on the status.
 */
package com.alipay.android.app.flybird.ui.window;

import android.text.TextUtils;
import android.view.View;

import com.alipay.android.app.flybird.ui.window.widget.CustomToast;
import com.alipay.android.app.util.ResUtils;

final class ToastShowTask implements Runnable {
   final String status;
   final String message;
   final FlyBirdWindowActivityAdapter adapter;
   ToastShowTask(FlyBirdWindowActivityAdapter window, String stat, String msg) {
      this.adapter = window;
      this.status = stat;
      this.message = msg;
   }

   public final void run() {
      adapter.dismissProgress();
      View layout = adapter.activity.findViewById(ResUtils.getId("flybird_layout"));
      // Without the flybird layout no delayed hide is scheduled, but the toast is still shown.
      if (layout != null) {
         layout.postDelayed(new DelayedRefreshTask(this), 2000L);
      }

      // A status containing "succ" wins over "fail"; a null or empty status gives a plain text
      // toast.
      if (!TextUtils.isEmpty(this.status) && this.status.contains("succ")) {
         CustomToast.showIconToast(this.adapter.activity, ResUtils.getDrawableId("mini_icon_ok"), this.message);
      } else if (!TextUtils.isEmpty(this.status) && this.status.contains("fail")) {
         CustomToast.showIconToast(this.adapter.activity, ResUtils.getDrawableId("mini_icon_fail"), this.message);
      } else {
         CustomToast.showTextToast(this.adapter.activity, this.message);
      }
   }
}
