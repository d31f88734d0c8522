/*
 * Process-wide singleton holding one flag, useAmnet, which defaults to true. PacketTypeAndIDFilter
 * reads it to pick its matching mode, and setUseAmnet changes and logs it.
 */
package com.alipay.pushsdk.push;

import com.alipay.pushsdk.util.log.LogUtil;

public class PushConnectConfig
{
  private static PushConnectConfig instance;
  public boolean useAmnet = true;

  private PushConnectConfig()
  {
  }

  /**
   * Created lazily, with a second null check under the class lock so that concurrent first callers
   * share one instance.
   */
  public static PushConnectConfig getInstance()
  {
    if (instance == null)
    {
      synchronized (PushConnectConfig.class)
      {
        if (instance == null)
          instance = new PushConnectConfig();
      }
    }
    return instance;
  }

  public final void setUseAmnet(boolean useAmnet)
  {
    this.useAmnet = useAmnet;
    LogUtil.d(" isUseAmnet:" + useAmnet);
  }
}
