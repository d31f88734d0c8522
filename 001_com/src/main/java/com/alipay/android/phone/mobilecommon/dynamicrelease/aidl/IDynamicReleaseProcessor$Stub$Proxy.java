package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

class IDynamicReleaseProcessor$Stub$Proxy
  implements IDynamicReleaseProcessor
{
  private IBinder mRemote;

  IDynamicReleaseProcessor$Stub$Proxy(IBinder remote)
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
    return "com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.IDynamicReleaseProcessor";
  }

  @Override
  public DynamicReleaseProcessResult processDynamicRelease(String name, List<DynamicReleaseEntity> firstEntities, List<DynamicReleaseEntity> secondEntities)
    throws RemoteException
  {
    // Both parcels are recycled in the finally block, even when transact or readException throws.
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      // The token must match the descriptor that the Stub checks with enforceInterface, or the
      // remote side rejects the call.
      data.writeInterfaceToken("com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.IDynamicReleaseProcessor");
      data.writeString(name);
      // Write order is name, first list, second list; onTransact reads them back in that same
      // order.
      data.writeTypedList(firstEntities);
      data.writeTypedList(secondEntities);
      this.mRemote.transact(1, data, reply, 0);
      // Rethrows an exception that the remote side wrote into the reply.
      reply.readException();
      // A leading 0 means the remote method returned null; a non-zero flag means a result code
      // follows.
      if (reply.readInt() != 0)
      {
        DynamicReleaseProcessResult result = DynamicReleaseProcessResult.CREATOR.createFromParcel(reply);
        return result;
      }
      return null;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public void processRpcLimit(long limit)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.IDynamicReleaseProcessor");
      data.writeLong(limit);
      this.mRemote.transact(2, data, reply, 0);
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
