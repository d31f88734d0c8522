/*
 * Posted for a startup frame (type 0), it shows the container's loading indicator only if no other
 * frame has been loaded by the time it runs on the main thread.
 */
package com.alipay.android.app.flybird.ui;

import com.alipay.android.app.util.LogUtils;

final class StartupLoadRunnable
  implements Runnable
{
  final FlybirdWindowManager manager;

  StartupLoadRunnable(FlybirdWindowManager paramFlybirdWindowManager)
  {
    this.manager = paramFlybirdWindowManager;
  }

  @Override
  public final void run()
  {
    if (!this.manager.hasLoadedFrame)
    {
      this.manager.mainContainer.showLoading(new String[0]);
      LogUtils.record(4, "phonecashiermsp#flybird", "FlybirdWindowManager.onFrameChanged", "LauncherApplication startup : loading");
    }
  }
}
