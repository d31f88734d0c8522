/*
 * Reacts to a single broadcast action by running StoragePermissionTask on a new thread, passing it
 * this receiver and the context; a null intent or any other action is ignored.
 */
package com.alipay.pushsdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PermissionConfirmReceiver extends BroadcastReceiver
{
  public void onReceive(Context context, Intent intent)
  {
    if ((intent == null) || (!"com.eg.android.AlipayGphone.permission.storage.ACTION".equals(intent.getAction())))
      return;
    new Thread(new StoragePermissionTask(this, context)).start();
  }
}
