/*
 * Resumes the widget group registered under the captured tabId through findWidgetGroupById; when
 * the lookup yields null, run does nothing.
 */
package com.alipay.android.launcher;

import com.alipay.android.launcher.core.IWidgetGroup;

class ResumeTabGroupRunnable implements Runnable {
   final TabLauncherFragment fragment;
   final String tabId;

   ResumeTabGroupRunnable(TabLauncherFragment fragment, String tabId) {
      this.fragment = fragment;
      this.tabId = tabId;
   }

   public void run() {
      IWidgetGroup group = this.fragment.findWidgetGroupById(this.tabId);
      if(group != null) {
         group.onResume();
      }

   }
}
