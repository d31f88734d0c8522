/*
 * Implements IHealth on the caller's side by turning each call into a synchronous Binder
 * transaction on the stored IBinder. Every method obtains a request Parcel and a reply Parcel,
 * writes the interface token and its arguments, and calls transact with a fixed code.
 * reply.readException then rethrows any error the remote side reported before the result is read.
 * Both parcels are recycled in finally, so they go back to the pool even when transact or
 * readException throws. Optional Parcelable arguments and results are framed by an int flag: 1
 * followed by the object's data, or 0 alone for null. Three methods return further interfaces
 * built from a binder in the reply.
 */
package com.samsung.android.sdk.healthdata;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.samsung.android.sdk.internal.healthdata.HealthResultReceiver;

final class aa
    implements IHealth
{

    /**
     * The binder that every transaction goes to; asBinder exposes it, and only the constructor
     * assigns it.
     */
    private IBinder a;

    aa(IBinder ibinder)
    {
        a = ibinder;
    }

    /**
     * Transaction 13. After the token, the request holds the name, the receiver flag and data,
     * then the bundle flag and data. For example, a null receiver with a bundle writes name, 0, 1,
     * then the bundle. A 0 flag in the reply yields a null Intent.
     */
    @Override
    public final Intent a(String name, HealthResultReceiver healthresultreceiver, Bundle bundle)
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            parcel.writeInterfaceToken("com.samsung.android.sdk.healthdata.IHealth");
            parcel.writeString(name);
            // The receiver is written with flags 0, as an argument rather than a return value.
            if(healthresultreceiver != null)
            {
                parcel.writeInt(1);
                healthresultreceiver.writeToParcel(parcel, 0);
            } else
            {
                parcel.writeInt(0);
            }
            if(bundle != null)
            {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, 0);
            } else
            {
                parcel.writeInt(0);
            }
            // Flags 0 makes this a two-way call that blocks until the remote side replies.
            a.transact(13, parcel, reply, 0);
            // Must run before the result is read, because it consumes the exception header and
            // throws if the remote side reported an error.
            reply.readException();
            Intent intent;
            if(reply.readInt() != 0)
                intent = Intent.CREATOR.createFromParcel(reply);
            else
                intent = null;
            return intent;
        }
        finally
        {
            reply.recycle();
            parcel.recycle();
        }
    }

    /**
     * Transaction 1, with no arguments; returns the reply's Bundle, or null when its flag is 0.
     */
    @Override
    public final Bundle a()
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            parcel.writeInterfaceToken("com.samsung.android.sdk.healthdata.IHealth");
            a.transact(1, parcel, reply, 0);
            reply.readException();
            Bundle bundle;
            if(reply.readInt() != 0)
                bundle = Bundle.CREATOR.createFromParcel(reply);
            else
                bundle = null;
            return bundle;
        }
        finally
        {
            reply.recycle();
            parcel.recycle();
        }
    }

    /**
     * Transaction 11; the name is the only argument.
     */
    @Override
    public final Bundle a(String name)
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            parcel.writeInterfaceToken("com.samsung.android.sdk.healthdata.IHealth");
            parcel.writeString(name);
            a.transact(11, parcel, reply, 0);
            reply.readException();
            Bundle bundle;
            if(reply.readInt() != 0)
                bundle = Bundle.CREATOR.createFromParcel(reply);
            else
                bundle = null;
            return bundle;
        }
        finally
        {
            reply.recycle();
            parcel.recycle();
        }
    }

    /**
     * Transaction 2; writes the string and then the int, which is the order the receiving side
     * must read them in.
     */
    @Override
    public final Bundle a(String packageName, int clientVersion)
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            parcel.writeInterfaceToken("com.samsung.android.sdk.healthdata.IHealth");
            parcel.writeString(packageName);
            parcel.writeInt(clientVersion);
            a.transact(2, parcel, reply, 0);
            reply.readException();
            Bundle bundle;
            if(reply.readInt() != 0)
                bundle = Bundle.CREATOR.createFromParcel(reply);
            else
                bundle = null;
            return bundle;
        }
        finally
        {
            reply.recycle();
            parcel.recycle();
        }
    }

    /**
     * Transaction 14; a null bundle is sent as a lone 0 flag, and the result Bundle may come back
     * null in the same way.
     */
    @Override
    public final Bundle a(String name, Bundle bundle)
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            parcel.writeInterfaceToken("com.samsung.android.sdk.healthdata.IHealth");
            parcel.writeString(name);
            if(bundle != null)
            {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, 0);
            } else
            {
                parcel.writeInt(0);
            }
            a.transact(14, parcel, reply, 0);
            reply.readException();
            Bundle result;
            if(reply.readInt() != 0)
                result = Bundle.CREATOR.createFromParcel(reply);
            else
                result = null;
            return result;
        }
        finally
        {
            reply.recycle();
            parcel.recycle();
        }
    }

    /**
     * Transaction 3; sends the long as eight bytes and returns a HealthResultReceiver rebuilt
     * through its CREATOR, or null on a 0 flag.
     */
    @Override
    public final HealthResultReceiver a(long value)
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            parcel.writeInterfaceToken("com.samsung.android.sdk.healthdata.IHealth");
            parcel.writeLong(value);
            a.transact(3, parcel, reply, 0);
            reply.readException();
            HealthResultReceiver healthresultreceiver;
            if(reply.readInt() != 0)
                healthresultreceiver = HealthResultReceiver.CREATOR.createFromParcel(reply);
            else
                healthresultreceiver = null;
            return healthresultreceiver;
        }
        finally
        {
            reply.recycle();
            parcel.recycle();
        }
    }

    /**
     * Transaction 7; uses the same nullable framing on both sides, with a receiver as the result.
     */
    @Override
    public final HealthResultReceiver a(Bundle bundle)
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            parcel.writeInterfaceToken("com.samsung.android.sdk.healthdata.IHealth");
            if(bundle != null)
            {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, 0);
            } else
            {
                parcel.writeInt(0);
            }
            a.transact(7, parcel, reply, 0);
            reply.readException();
            HealthResultReceiver healthresultreceiver;
            if(reply.readInt() != 0)
                healthresultreceiver = HealthResultReceiver.CREATOR.createFromParcel(reply);
            else
                healthresultreceiver = null;
            return healthresultreceiver;
        }
        finally
        {
            reply.recycle();
            parcel.recycle();
        }
    }

    /**
     * Transaction 12 returns nothing, but it still waits for the reply and calls readException, so
     * remote failures surface here as exceptions. The long is written last, after the receiver
     * flag and data.
     */
    @Override
    public final void a(String name, HealthResultReceiver healthresultreceiver, long value)
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            parcel.writeInterfaceToken("com.samsung.android.sdk.healthdata.IHealth");
            parcel.writeString(name);
            if(healthresultreceiver != null)
            {
                parcel.writeInt(1);
                healthresultreceiver.writeToParcel(parcel, 0);
            } else
            {
                parcel.writeInt(0);
            }
            parcel.writeLong(value);
            a.transact(12, parcel, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public final IBinder asBinder()
    {
        return a;
    }

    /**
     * Transaction 8; a bundle goes in and a bundle comes out, and either may be null.
     */
    @Override
    public final Bundle b(Bundle bundle)
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            parcel.writeInterfaceToken("com.samsung.android.sdk.healthdata.IHealth");
            if(bundle != null)
            {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, 0);
            } else
            {
                parcel.writeInt(0);
            }
            a.transact(8, parcel, reply, 0);
            reply.readException();
            Bundle result;
            if(reply.readInt() != 0)
                result = Bundle.CREATOR.createFromParcel(reply);
            else
                result = null;
            return result;
        }
        finally
        {
            reply.recycle();
            parcel.recycle();
        }
    }

    /**
     * Transaction 4. The reply holds a binder rather than a flagged object. IDeviceManager.Stub.a
     * turns a null binder into null, a same-process object into itself, and any other binder into
     * a new z.
     */
    @Override
    public final IDeviceManager b()
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            parcel.writeInterfaceToken("com.samsung.android.sdk.healthdata.IHealth");
            a.transact(4, parcel, reply, 0);
            reply.readException();
            return IDeviceManager.Stub.a(reply.readStrongBinder());
        }
        finally
        {
            reply.recycle();
            parcel.recycle();
        }
    }

    /**
     * Transaction 10; uses the same bundle-in, bundle-out framing as b(Bundle) under a different
     * code.
     */
    @Override
    public final Bundle c(Bundle bundle)
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            parcel.writeInterfaceToken("com.samsung.android.sdk.healthdata.IHealth");
            if(bundle != null)
            {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, 0);
            } else
            {
                parcel.writeInt(0);
            }
            a.transact(10, parcel, reply, 0);
            reply.readException();
            Bundle result;
            if(reply.readInt() != 0)
                result = Bundle.CREATOR.createFromParcel(reply);
            else
                result = null;
            return result;
        }
        finally
        {
            reply.recycle();
            parcel.recycle();
        }
    }

    /**
     * Transaction 5; the returned binder is converted by IDataResolver.Stub.a.
     */
    @Override
    public final IDataResolver c()
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            parcel.writeInterfaceToken("com.samsung.android.sdk.healthdata.IHealth");
            a.transact(5, parcel, reply, 0);
            reply.readException();
            return IDataResolver.Stub.a(reply.readStrongBinder());
        }
        finally
        {
            reply.recycle();
            parcel.recycle();
        }
    }

    /**
     * Transaction 6; the returned binder is converted by IDataWatcher.Stub.a.
     */
    @Override
    public final IDataWatcher d()
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            parcel.writeInterfaceToken("com.samsung.android.sdk.healthdata.IHealth");
            a.transact(6, parcel, reply, 0);
            reply.readException();
            return IDataWatcher.Stub.a(reply.readStrongBinder());
        }
        finally
        {
            reply.recycle();
            parcel.recycle();
        }
    }

    /**
     * Transaction 9; any nonzero int in the reply counts as true, so both 1 and 7 return true.
     */
    @Override
    public final boolean e()
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            parcel.writeInterfaceToken("com.samsung.android.sdk.healthdata.IHealth");
            a.transact(9, parcel, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        }
        finally
        {
            reply.recycle();
            parcel.recycle();
        }
    }
}
