package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public abstract interface IDynamicRequestProcessor extends IInterface
{
  /**
   * Sent as transaction 1 with flags as ints, then type, then the map.
   */
  public abstract void trigDynamicRelease(boolean firstFlag, boolean secondFlag, int type, Map params)
    throws RemoteException;
}
