/*
 * Starts an injection check when the user comes back after leaving the app. A leave-hint broadcast
 * sets userLeftApp. The next foreground broadcast clears it and runs InjectCheckTask on the async
 * executor, so a foreground broadcast with no earlier leave does nothing.
 */
package com.alipay.mobile.base.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;

public class CheckInjectReceiver extends BroadcastReceiver
{
  /**
   * Held per receiver instance, so pairing only works while the same instance receives both
   * broadcasts.
   */
  private boolean userLeftApp;

  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if ("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND".equalsIgnoreCase(action)){
      LoggerFactory.getTraceLogger().info("CheckInjectReceiver", "收到用户回到应用的广播");
      if (this.userLeftApp) {
        LoggerFactory.getTraceLogger().info("CheckInjectReceiver", "receive send reportActive broadcast ,send reportActive to server");
        this.userLeftApp = false;
        CheckInject checkInject = new CheckInject(context);
        // The check reads the maps file, so it runs on the executor rather than in onReceive.
        AsyncTaskExecutor.getInstance().execute(new InjectCheckTask(checkInject), "CheckInject.checkInject()");
      }
    }else if ("com.alipay.mobile.framework.USERLEAVEHINT".equalsIgnoreCase(action))
    {
      LoggerFactory.getTraceLogger().info("CheckInjectReceiver", "收到了用户暂时离开应用的广播类型");
      this.userLeftApp = true;
    }
  }
}
