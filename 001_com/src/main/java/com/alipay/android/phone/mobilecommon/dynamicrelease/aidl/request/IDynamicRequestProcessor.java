/*
 * Binder interface that carries one request to trigger a dynamic release in another process. The
 * Proxy writes two booleans as ints, then an int and a map, into a Parcel and transacts. The
 * Stub's onTransact reads them back in the same order and calls the implementation. The caller
 * waits for the reply only to learn whether an exception was raised.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public abstract interface IDynamicRequestProcessor extends IInterface
{
  /**
   * Sent as transaction 1 with flags as ints, then when, then the map.
   */
  public abstract void trigDynamicRelease(boolean isForce, boolean delay, int when, Map params)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IDynamicRequestProcessor
  {
    static final int TRANSACTION_trigDynamicRelease = 1;

    public Stub()
    {
      attachInterface(this, "com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicRequestProcessor");
    }

    public static IDynamicRequestProcessor asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface iin = binder.queryLocalInterface("com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicRequestProcessor");
      // Returns the local Stub directly when the binder lives in this process, and otherwise wraps
      // it in a Proxy.
      if ((iin != null) && ((iin instanceof IDynamicRequestProcessor)))
        return (IDynamicRequestProcessor)iin;
      return new Proxy(binder);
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
      // delay starts as false and is set only when its int is nonzero; isForce is decided the same
      // way.
      boolean delay = false;
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      case INTERFACE_TRANSACTION:
        reply.writeString("com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicRequestProcessor");
        return true;
      // This case falls out of the switch into the reading code below.
      case TRANSACTION_trigDynamicRelease:
      }
      data.enforceInterface("com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicRequestProcessor");
      boolean isForce;
      if (data.readInt() != 0)
        isForce = true;
      else
        isForce = false;
      if (data.readInt() != 0)
        delay = true;
      // The map is rebuilt with this class's loader, so any value types it holds must be loadable
      // by that loader; when is the third int read.
      trigDynamicRelease(isForce, delay, data.readInt(), data.readHashMap(getClass().getClassLoader()));
      reply.writeNoException();
      return true;
    }

    static class Proxy
      implements IDynamicRequestProcessor
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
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
      public void trigDynamicRelease(boolean isForce, boolean delay, int when, Map params)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicRequestProcessor");
          int value;
          // Booleans travel as 1 or 0, and onTransact treats any nonzero int as true.
          if (isForce)
            value = 1;
          else
            value = 0;
          data.writeInt(value);
          if (delay)
            value = 1;
          else
            value = 0;
          data.writeInt(value);
          data.writeInt(when);
          // writeMap comes last, matching readHashMap as the final read in onTransact.
          data.writeMap(params);
          this.mRemote.transact(TRANSACTION_trigDynamicRelease, data, reply, 0);
          // Rethrows any exception the remote side wrote with its reply.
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
  }
}
