package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IDynamicReleaseProcessor$Stub extends Binder
  implements IDynamicReleaseProcessor
{
  static final int TRANSACTION_processDynamicRelease = 1;
  static final int TRANSACTION_processRpcLimit = 2;

  /**
   * Registers this object under the descriptor so that asInterface in the same process gets it
   * back directly.
   */
  public IDynamicReleaseProcessor$Stub()
  {
    attachInterface(this, "com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.IDynamicReleaseProcessor");
  }

  /**
   * Returns the local object when the binder lives in this process; otherwise it wraps the binder
   * in a Proxy that marshals each call.
   */
  public static IDynamicReleaseProcessor asInterface(IBinder binder)
  {
    if (binder == null)
      return null;
    IInterface iin = binder.queryLocalInterface("com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.IDynamicReleaseProcessor");
    if ((iin != null) && ((iin instanceof IDynamicReleaseProcessor)))
      return (IDynamicReleaseProcessor)iin;
    return new IDynamicReleaseProcessor$Stub$Proxy(binder);
  }

  @Override
  public IBinder asBinder()
  {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code)
    {
    default:
      return super.onTransact(code, data, reply, flags);
    // IBinder.INTERFACE_TRANSACTION
    case 1598968902:
      reply.writeString("com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.IDynamicReleaseProcessor");
      return true;
    case 1:
      data.enforceInterface("com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.IDynamicReleaseProcessor");
      // Arguments are read in the order the Proxy wrote them: a string, then two typed lists.
      DynamicReleaseProcessResult result = processDynamicRelease(data.readString(), data.createTypedArrayList(DynamicReleaseEntity.CREATOR), data.createTypedArrayList(DynamicReleaseEntity.CREATOR));
      reply.writeNoException();
      if (result != null)
      {
        // Presence flag before the result, matching the readInt check in the Proxy.
        reply.writeInt(1);
        result.writeToParcel(reply, 1);
        return true;
      }
      reply.writeInt(0);
      return true;
    // Case 2 falls out of the switch into the processRpcLimit handling below.
    case 2:
    }
    data.enforceInterface("com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.IDynamicReleaseProcessor");
    processRpcLimit(data.readLong());
    reply.writeNoException();
    return true;
  }
}
