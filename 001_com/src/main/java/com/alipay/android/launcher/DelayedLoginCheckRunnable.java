/*
 * Fetches AuthService from the fragment's micro-application context and starts an auth call when
 * the user is not logged in or has no user info.
 */
package com.alipay.android.launcher;

import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.ext.security.AuthService;

class DelayedLoginCheckRunnable implements Runnable {
   final LoginCheckRunnable outer;

   DelayedLoginCheckRunnable(LoginCheckRunnable outer) {
      this.outer = outer;
   }

   public void run() {
      LoggerFactory.getTraceLogger().info("TabLauncherFragment", "避免第三方跳转出现未登录首页，延迟2秒后，根据登录状态判断是否要调登录");

      AuthService authService = (AuthService)this.outer.fragment.mMicroApplicationContext.getExtServiceByInterface(AuthService.class.getName());
      // Either condition triggers auth with an empty Bundle, and a true result from auth is only
      // logged.
      if(!authService.isLogin() || authService.getUserInfo() == null) {
         Bundle params = new Bundle();
         if(authService.auth(params)) {
            LoggerFactory.getTraceLogger().debug("TabLauncherFragment", "2秒后为未登录态，调登录，并登录成功...");
         }
      }

   }
}
