package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

class IDynamicRequestProcessor$Stub$Proxy
  implements IDynamicRequestProcessor
{
  private IBinder mRemote;

  IDynamicRequestProcessor$Stub$Proxy(IBinder remote)
  {
    this.mRemote = remote;
  }

  @Override
  public IBinder asBinder()
  {
    return this.mRemote;
  }

  public String getInterfaceDescriptor()
  {
    return "com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicRequestProcessor";
  }

  @Override
  public void trigDynamicRelease(boolean firstFlag, boolean secondFlag, int type, Map params)
    throws RemoteException
  {
    // Booleans go over the parcel as 1 or 0 ints, since the Stub reads them with readInt.
    int trueValue = 1;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicRequestProcessor");
      int value;
      if (firstFlag)
        value = trueValue;
      else
        value = 0;
      data.writeInt(value);
      if (secondFlag)
        value = trueValue;
      else
        value = 0;
      data.writeInt(value);
      data.writeInt(type);
      // Map entries must be types that Parcel.writeValue supports, or writing fails at runtime.
      data.writeMap(params);
      this.mRemote.transact(1, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
}
