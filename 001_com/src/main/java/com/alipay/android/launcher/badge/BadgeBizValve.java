package com.alipay.android.launcher.badge;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.tablauncher.util.AndFixUtil;
import com.alipay.mobile.tablauncher.util.HostUtil;

/**
 * Startup task that registers the badge sync callbacks. The AndFix probe steps run only when the
 * host enables them.
 */
public class BadgeBizValve
  implements Runnable
{
  public void run()
  {
    if (HostUtil.shouldDoAndFixTest())
      LoggerFactory.getMonitorLogger().apm("AndFixTest", "BadgeBizCallbackProcessor.getInstance.before", null, null);
    BadgeBizCallbackProcessor.getInstance().register();
    if (HostUtil.shouldDoAndFixTest())
    {
      LoggerFactory.getMonitorLogger().apm("AndFixTest", "AndFixUtil.<init>.before", null, null);
      // The literal 1688 is passed through as given.
      new AndFixUtil(1688L).testNewClass();
    }
  }
}
