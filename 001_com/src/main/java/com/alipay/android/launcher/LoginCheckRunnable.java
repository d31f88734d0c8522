/*
 * Starts a new thread running DelayedLoginCheckRunnable, so the login check runs off the caller's
 * thread.
 */
package com.alipay.android.launcher;

class LoginCheckRunnable implements Runnable {
   final TabLauncherFragment fragment;

   LoginCheckRunnable(TabLauncherFragment fragment) {
      this.fragment = fragment;
   }

   public void run() {
      (new Thread(new DelayedLoginCheckRunnable(this))).start();
   }
}
