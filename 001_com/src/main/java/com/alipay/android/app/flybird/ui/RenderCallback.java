/*
 * Carries render events from the plugin renderer back to the window manager's event listener. Each
 * event string is logged with the bizId and handed to a RenderEventRunnable on the global
 * executor, so the calling thread does not run the handling itself.
 */
package com.alipay.android.app.flybird.ui;

import com.alipay.android.app.framework.concurrent.GlobalExcutorUtil;
import com.alipay.android.app.plugin.callback.IRenderCallback;
import com.alipay.android.app.util.LogUtils;

final class RenderCallback
  implements IRenderCallback
{
  final FlybirdWindowManager manager;

  RenderCallback(FlybirdWindowManager paramFlybirdWindowManager)
  {
    this.manager = paramFlybirdWindowManager;
  }

  @Override
  public final void onRenderEvent(String paramString)
  {
    // With no event listener the event is dropped.
    if (this.manager.eventListener != null)
    {
      FlybirdEventListener localFlybirdEventListener = this.manager.eventListener;
      int i = this.manager.bizId;
      LogUtils.record(1, "phonecashiermsp", "FlybirdEventListener.onEvent", "*****::" + i + ":::" + "params:::" + paramString + ":::" + "isClick" + "true");
      GlobalExcutorUtil.execute(new RenderEventRunnable(localFlybirdEventListener, paramString));
    }
  }
}
