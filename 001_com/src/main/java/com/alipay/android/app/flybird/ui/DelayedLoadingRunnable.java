/*
 * Posted by the window manager once a toast frame's display time has passed, it hides the
 * container's toast unless the frame asks to keep the previous page's loading indicator, and does
 * nothing once the container is gone.
 */
package com.alipay.android.app.flybird.ui;

import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;

final class DelayedLoadingRunnable
  implements Runnable
{
  final FlybirdWindowFrame frame;
  final FlybirdWindowManager manager;

  DelayedLoadingRunnable(FlybirdWindowManager paramFlybirdWindowManager, FlybirdWindowFrame paramFlybirdWindowFrame)
  {
    this.manager = paramFlybirdWindowManager;
    this.frame = paramFlybirdWindowFrame;
  }

  @Override
  public final void run()
  {
    if ((!this.frame.isKeepPrePageLoading()) && (this.manager.mainContainer != null))
      this.manager.mainContainer.hideToast();
  }
}
