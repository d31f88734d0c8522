/*
 * Runs on the main thread after the four-argument dispose of the window manager. It first tears
 * down the window's UI, then builds an MspMessage from the stored target, type, code and data and
 * sends it through the shared MsgSubject.
 */
package com.alipay.android.app.flybird.ui;

import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;

final class DisposeRunnable
  implements Runnable
{
  final int msgCode;
  final Object msgData;
  final int msgTarget;
  final int msgType;
  final FlybirdWindowManager manager;

  DisposeRunnable(FlybirdWindowManager paramFlybirdWindowManager, int paramInt1, int paramInt2, Object paramObject, int paramInt3)
  {
    this.manager = paramFlybirdWindowManager;
    this.msgTarget = paramInt1;
    this.msgCode = paramInt2;
    this.msgData = paramObject;
    this.msgType = paramInt3;
  }

  @Override
  public final void run()
  {
    // The result message is sent only after the container and frame stack have been released.
    this.manager.disposeUI();
    MspMessage localMspMessage = new MspMessage();
    localMspMessage.bizId = this.msgTarget;
    localMspMessage.type = this.msgType;
    localMspMessage.what = this.msgCode;
    localMspMessage.data = this.msgData;
    MsgSubject.getInstance().sendMessage(localMspMessage);
  }
}
