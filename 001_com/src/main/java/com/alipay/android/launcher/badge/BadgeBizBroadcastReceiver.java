package com.alipay.android.launcher.badge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.mpass.badge.BadgeManager;
import com.alipay.mobile.tablauncher.util.HostUtil;

public class BadgeBizBroadcastReceiver extends BroadcastReceiver
{
  public void onReceive(Context context, Intent intent)
  {
    if (intent == null)
      return;
    // On login the badge store is refreshed first, then the processor's user id is updated. Sync
    // messages for a different user are dropped until that update lands.
    if ("com.alipay.security.login".equals(intent.getAction()))
    {
      String userId = intent.getStringExtra("userId");
      BadgeManager.getInstance(context).refreshAfterLogin(userId);
      // The null-null monitor call is only a probe marker and has no effect on badges.
      if (HostUtil.shouldDoAndFixTest())
        LoggerFactory.getMonitorLogger().apm("AndFixTest", "BadgeBizCallbackProcessor.getInstance.before", null, null);
      BadgeBizCallbackProcessor.getInstance().updateUserId(userId);
    }
    else if ("com.alipay.security.logout".equals(intent.getAction()))
    {
      BadgeManager.getInstance(context).logout();
    }
  }
}
