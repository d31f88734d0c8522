/*
 * Checks for hooking only on rooted devices. A non-rooted device just gets a log line, while a
 * rooted one is scanned with CheckInject.detectXposed against the instance's hook registry.
 */
package com.alipay.android.launcher;

import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.base.security.CheckInject;
import com.alipay.mobile.base.security.InjectDialogTask;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.ExceptionID;
import com.alipay.mobile.framework.LauncherApplicationAgent;

class CheckInjectRunnable implements Runnable {
   final TabLauncherFragment fragment;

   CheckInjectRunnable(TabLauncherFragment fragment) {
      this.fragment = fragment;
   }

   public void run() {
      CheckInject checkInject = new CheckInject(LauncherApplicationAgent.getInstance().getApplicationContext());
      if(!CheckInject.isDeviceRooted()) {
         LoggerFactory.getTraceLogger().info("CheckInject", "not root.");
      } else {
         byte result = CheckInject.detectXposed(ClassLoader.getSystemClassLoader(), checkInject.hookRegistry);
         // A result of 1 posts an InjectDialogTask to the main looper so the dialog runs on the UI
         // thread. A result of 2 reports a monitor exception, and any other value does nothing.
         if(result == 1) {
            (new Handler(Looper.getMainLooper())).post(new InjectDialogTask(checkInject));
         } else if(result == 2) {
            LoggerFactory.getMonitorLogger().exception(ExceptionID.MONITORPOINT_CLIENTSERR, new Exception("Hook"));
         }
      }

   }
}
