package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface whose transaction numbers and argument order must match the Stub and Proxy
 * below.
 */
public abstract interface IDynamicReleaseProcessor extends IInterface
{
  public abstract DynamicReleaseProcessResult processDynamicRelease(String name, List<DynamicReleaseEntity> firstEntities, List<DynamicReleaseEntity> secondEntities)
    throws RemoteException;

  /**
   * Sent as transaction 2 and carries one long.
   */
  public abstract void processRpcLimit(long limit)
    throws RemoteException;
}
