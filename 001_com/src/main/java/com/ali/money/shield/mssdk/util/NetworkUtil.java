/*
 * Reports whether there is an active network that is both isConnected() and in the CONNECTED
 * state. A missing ConnectivityManager or no active network gives false.
 */
package com.ali.money.shield.mssdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil
{
  public static boolean isNetworkConnected(Context paramContext)
  {
    ConnectivityManager localConnectivityManager = (ConnectivityManager)paramContext.getApplicationContext().getSystemService("connectivity");
    if (localConnectivityManager == null)
      return false;
    NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
    if ((localNetworkInfo == null) || (!localNetworkInfo.isConnected()))
      return false;
    if (localNetworkInfo.getState() == NetworkInfo.State.CONNECTED)
      return true;
    return false;
  }
}
