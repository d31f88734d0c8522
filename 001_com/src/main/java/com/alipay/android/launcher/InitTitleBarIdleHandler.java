/*
 * Idle-time hook that builds the fragment's title bar unless hasInit is already set, emitting an
 * APM marker first when HostUtil asks for it.
 */
package com.alipay.android.launcher;

import android.os.MessageQueue.IdleHandler;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.tablauncher.util.HostUtil;

class InitTitleBarIdleHandler implements IdleHandler {
   final TabLauncherFragment fragment;

   InitTitleBarIdleHandler(TabLauncherFragment fragment) {
      this.fragment = fragment;
   }

   public boolean queueIdle() {
      if(!this.fragment.hasInit) {
         if(HostUtil.shouldDoAndFixTest()) {
            LoggerFactory.getMonitorLogger().apm("AndFixTest", "TabLauncherFragment.initTitleBar.before", null, null);
         }

         this.fragment.initTitleBar();
      }

      // Returning false removes this handler from the message queue after a single idle pass.
      return false;
   }
}
