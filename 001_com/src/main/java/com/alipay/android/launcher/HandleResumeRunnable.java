/*
 * Defers fragment.handleOnResume for a group id captured at construction; unlike the delayed
 * variant, it leaves tabChangeNeedDelay untouched.
 */
package com.alipay.android.launcher;

class HandleResumeRunnable implements Runnable {
   final String currentGroupId;
   final TabLauncherFragment fragment;

   HandleResumeRunnable(TabLauncherFragment fragment, String currentGroupId) {
      this.fragment = fragment;
      this.currentGroupId = currentGroupId;
   }

   public void run() {
      this.fragment.handleOnResume(this.currentGroupId);
   }
}
