/*
 * Gesture callback that keeps the uri and push flag captured at creation and passes both to
 * processGestureCallBack once a result arrives.
 */
package com.alipay.android.launcher;

import android.net.Uri;

import com.alipay.mobile.framework.service.ext.security.GestureCallBack;

class GestureResultCallback implements GestureCallBack {
   final TabLauncherFragment fragment;
   final boolean isNeedProcessPush;
   final Uri uri;

   GestureResultCallback(TabLauncherFragment fragment, Uri uri, boolean isNeedProcessPush) {
      this.fragment = fragment;
      this.uri = uri;
      this.isNeedProcessPush = isNeedProcessPush;
   }

   /**
    * The result value is ignored, so both outcomes take the same path.
    */
   public void onGestureResult(boolean result) {
      this.fragment.processGestureCallBack(this.uri, this.isNeedProcessPush);
   }
}
