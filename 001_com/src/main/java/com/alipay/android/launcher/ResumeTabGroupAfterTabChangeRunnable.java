/*
 * Looks up the widget group for a captured tabId and calls its onResume; an id with no matching
 * group is silently ignored.
 */
package com.alipay.android.launcher;

import com.alipay.android.launcher.core.IWidgetGroup;

class ResumeTabGroupAfterTabChangeRunnable implements Runnable {
   final TabLauncherFragment fragment;
   final String tabId;

   ResumeTabGroupAfterTabChangeRunnable(TabLauncherFragment fragment, String tabId) {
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
