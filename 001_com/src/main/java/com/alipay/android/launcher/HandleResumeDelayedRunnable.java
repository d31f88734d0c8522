/*
 * Runs the fragment's resume handling for a stored group id, then clears tabChangeNeedDelay once
 * that handling has returned.
 */
package com.alipay.android.launcher;

class HandleResumeDelayedRunnable implements Runnable {
   final String currentGroupId;
   final TabLauncherFragment fragment;

   HandleResumeDelayedRunnable(TabLauncherFragment fragment, String currentGroupId) {
      this.fragment = fragment;
      this.currentGroupId = currentGroupId;
   }

   public void run() {
      this.fragment.handleOnResume(this.currentGroupId);
      this.fragment.tabChangeNeedDelay = false;
   }
}
