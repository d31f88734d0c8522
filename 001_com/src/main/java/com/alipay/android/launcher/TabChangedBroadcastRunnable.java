/*
 * Sends the com.alipay.mobile.LAUNCHER_TAB_CHANGED broadcast through the fragment, carrying the
 * tabId captured at construction, whenever run is called.
 */
package com.alipay.android.launcher;

class TabChangedBroadcastRunnable implements Runnable {
   final TabLauncherFragment fragment;
   final String tabId;

   TabChangedBroadcastRunnable(TabLauncherFragment fragment, String tabId) {
      this.fragment = fragment;
      this.tabId = tabId;
   }

   public void run() {
      this.fragment.sendBroadcast("com.alipay.mobile.LAUNCHER_TAB_CHANGED", this.tabId);
   }
}
