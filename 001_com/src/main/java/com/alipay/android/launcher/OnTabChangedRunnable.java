/*
 * Forwards a captured tabId to the fragment's _onTabChanged when run, which lets the call be
 * posted for later execution.
 */
package com.alipay.android.launcher;

class OnTabChangedRunnable implements Runnable {
   final TabLauncherFragment fragment;
   final String tabId;

   OnTabChangedRunnable(TabLauncherFragment fragment, String tabId) {
      this.fragment = fragment;
      this.tabId = tabId;
   }

   public void run() {
      this.fragment._onTabChanged(this.tabId);
   }
}
