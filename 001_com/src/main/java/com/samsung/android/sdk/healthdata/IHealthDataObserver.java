/*
 * Declares a one-method Binder callback that takes a string, with a Stub that turns an IBinder
 * into the interface and unpacks transaction code 1 into a call to a(String).
 */
package com.samsung.android.sdk.healthdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHealthDataObserver extends IInterface
{
    void a(String value)
        throws RemoteException;

    public static abstract class Stub extends Binder
        implements IHealthDataObserver
    {

        /**
         * A null binder gives null, and an IHealthDataObserver found locally under the descriptor
         * is used directly. Any other binder is wrapped in a new ab.
         */
        public static IHealthDataObserver a(IBinder ibinder)
        {
            if(ibinder == null)
                return null;
            IInterface iinterface = ibinder.queryLocalInterface("com.samsung.android.sdk.healthdata.IHealthDataObserver");
            if(iinterface != null && (iinterface instanceof IHealthDataObserver))
                return (IHealthDataObserver)iinterface;
            else
                return new ab(ibinder);
        }

        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags)
            throws RemoteException
        {
            switch(code)
            {
            // Placing default first does not change how cases match; any unlisted code falls back
            // to Binder.onTransact.
            default:
                return super.onTransact(code, parcel, reply, flags);

            // After a(String) returns, nothing is written to the reply, not even the no-exception
            // header.
            case 1:
                parcel.enforceInterface("com.samsung.android.sdk.healthdata.IHealthDataObserver");
                String value = parcel.readString();
                a(value);
                return true;

            // Interface descriptor query
            case INTERFACE_TRANSACTION:
                reply.writeString("com.samsung.android.sdk.healthdata.IHealthDataObserver");
                return true;
            }
        }
    }
}
