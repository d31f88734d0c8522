/*
 * Runnable that renders an H5 web view into the activity's ad container through the payment
 * engine; when the main flybird layout is missing, it only logs and renders nothing.
 */
package com.alipay.android.app.flybird.ui.window;

import android.widget.LinearLayout;

import com.alipay.android.app.plugin.manager.PhonecashierMspEngine;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

final class AdWebViewRenderTask implements Runnable {
   final String url;
   final String payload;
   final String extra;
   final FlyBirdWindowActivityAdapter adapter;
   /**
    * The second argument goes to extra and the third to payload, and renderH5View receives them in
    * that same order.
    */
   AdWebViewRenderTask(FlyBirdWindowActivityAdapter window, String str1, String str2, String str3){
	  this.adapter = window;
      url = str1;
      extra = str2;
      payload = str3;
   }

   public final void run() {
      if(adapter.activity.findViewById(ResUtils.getId("flybird_layout")) == null) {
        LogUtils.record(4, "showAdWebView:", "NULL");
      } else {
         LinearLayout layout = (LinearLayout)adapter.activity.findViewById(ResUtils.getId("ad_web_view_container"));
        PhonecashierMspEngine.getMspEngine().renderH5View(adapter.activity, layout, url, extra, payload);
      }
   }
}
