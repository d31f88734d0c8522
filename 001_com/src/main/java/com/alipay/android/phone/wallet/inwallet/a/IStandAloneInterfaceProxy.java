/*
 * Client-side proxy that turns each IStandAloneInterface call into a Binder transaction on the
 * wrapped remote object. Every method writes the interface token first and sends a fixed
 * transaction code (1 query, 2 add callback, 3 remove callback) that must match the stub's
 * onTransact switch. Each call then rethrows any remote exception through readException and
 * recycles both parcels in finally, even when the transaction fails.
 */
package com.alipay.android.phone.wallet.inwallet.a;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.alipay.android.hackbyte.ClassVerifier;

final class IStandAloneInterfaceProxy implements IStandAloneInterface {
    private IBinder remote;

    IStandAloneInterfaceProxy(IBinder remote) {
        super();
        this.remote = remote;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void addCallback(IStandAloneServiceCallBack callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.alipay.android.phone.wallet.inwallet.aidl.IStandAloneInterface");
            IBinder callbackBinder = null;
            // A null callback is sent as a null binder, which the stub's asInterface turns back
            // into a null callback.
            if(callback != null) {
                callbackBinder = callback.asBinder();
            }

            data.writeStrongBinder(callbackBinder);
            this.remote.transact(2, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final String query(Bundle args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result;
        try {
            data.writeInterfaceToken("com.alipay.android.phone.wallet.inwallet.aidl.IStandAloneInterface");
            // The int flag tells the stub whether a Bundle follows: 1 and then the Bundle, or 0
            // for a null argument; the stub reads the same flag before creating the Bundle.
            if(args != null) {
                data.writeInt(1);
                args.writeToParcel(data, 0);
            }
            else {
                data.writeInt(0);
            }

            this.remote.transact(1, data, reply, 0);
            reply.readException();
            // This is read after readException, so a remote failure throws before any string is
            // read.
            result = reply.readString();
        }
        finally {
            reply.recycle();
            data.recycle();
        }

        return result;
    }

    @Override
    public final void removeCallback(IStandAloneServiceCallBack callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.alipay.android.phone.wallet.inwallet.aidl.IStandAloneInterface");
            IBinder callbackBinder = null;
            if(callback != null) {
                callbackBinder = callback.asBinder();
            }

            data.writeStrongBinder(callbackBinder);
            this.remote.transact(3, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }
}
