/*
 * Defines a Binder interface for handing dynamic-release work to another process. A caller holds a
 * Proxy that packs the arguments into a Parcel and transacts, and the receiving Stub's onTransact
 * unpacks them and calls the implementation. There are two calls: one carries a type string with
 * rollback and apply entity lists and returns a result, and the other carries a single long. Both
 * sides must agree on the descriptor string, the transaction codes and the order in which fields
 * are written and read.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public abstract interface IDynamicReleaseProcessor extends IInterface
{
  public abstract DynamicReleaseProcessResult processDynamicRelease(String dynamicReleaseType, List<DynamicReleaseEntity> rollbackEntities, List<DynamicReleaseEntity> applyEntities)
    throws RemoteException;

  public abstract void processRpcLimit(long limit)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IDynamicReleaseProcessor
  {
    /**
     * Proxy and onTransact share these transaction codes, so changing only one side sends calls to
     * the wrong branch.
     */
    static final int TRANSACTION_processDynamicRelease = 1;
    static final int TRANSACTION_processRpcLimit = 2;

    public Stub()
    {
      // Registers this object under the descriptor so that queryLocalInterface in the same process
      // finds it.
      attachInterface(this, "com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.IDynamicReleaseProcessor");
    }

    public static IDynamicReleaseProcessor asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface iin = binder.queryLocalInterface("com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.IDynamicReleaseProcessor");
      // A binder in the same process returns the Stub itself and skips marshalling; a remote
      // binder is wrapped in a Proxy.
      if ((iin != null) && ((iin instanceof IDynamicReleaseProcessor)))
        return (IDynamicReleaseProcessor)iin;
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
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      case INTERFACE_TRANSACTION:
        reply.writeString("com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.IDynamicReleaseProcessor");
        return true;
      case TRANSACTION_processDynamicRelease:
        data.enforceInterface("com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.IDynamicReleaseProcessor");
        // Each list is rebuilt with DynamicReleaseEntity.CREATOR, and the first list read becomes
        // the rollback argument.
        DynamicReleaseProcessResult result = processDynamicRelease(data.readString(), data.createTypedArrayList(DynamicReleaseEntity.CREATOR), data.createTypedArrayList(DynamicReleaseEntity.CREATOR));
        reply.writeNoException();
        // A marker int comes before the result: 1 followed by the code when there is a result, or
        // 0 alone for null, which Proxy checks at its flag read.
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      // This case leaves the switch and runs the code below, which reads the long that Proxy
      // wrote.
      case TRANSACTION_processRpcLimit:
      }
      data.enforceInterface("com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.IDynamicReleaseProcessor");
      processRpcLimit(data.readLong());
      reply.writeNoException();
      return true;
    }

    static class Proxy
      implements IDynamicReleaseProcessor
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
        return "com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.IDynamicReleaseProcessor";
      }

      @Override
      public DynamicReleaseProcessResult processDynamicRelease(String dynamicReleaseType, List<DynamicReleaseEntity> rollbackEntities, List<DynamicReleaseEntity> applyEntities)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.IDynamicReleaseProcessor");
          data.writeString(dynamicReleaseType);
          // Write order is type, rollback list, apply list; onTransact reads them back in that same
          // order.
          data.writeTypedList(rollbackEntities);
          data.writeTypedList(applyEntities);
          this.mRemote.transact(TRANSACTION_processDynamicRelease, data, reply, 0);
          // Rethrows any exception the remote side recorded before a value is read.
          reply.readException();
          // A 0 means the remote method returned null; otherwise the int code follows and is
          // decoded through valueOf.
          if (reply.readInt() != 0)
          {
            return DynamicReleaseProcessResult.CREATOR.createFromParcel(reply);
          }
          return null;
        }
        finally
        {
          // Both parcels go back to the pool even when transact or readException throws.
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
          this.mRemote.transact(TRANSACTION_processRpcLimit, data, reply, 0);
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
