/*
 * Stands in for the device health SDK's callback-register proxy (the SDK is not served): sends each call with the code
 * and layout the repo's ICallbackRegister stub reads.
 */
package com.samsung.android.sdk.internal.healthdata;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ICallbackRegisterProxy implements ICallbackRegister {
    private final IBinder binder;

    ICallbackRegisterProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    private void send(int code, int id, IHealthResultReceiver receiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.samsung.android.sdk.internal.healthdata.ICallbackRegister");
            parcel.writeInt(id);
            if (code == 1) {
                parcel.writeStrongBinder(receiver != null ? receiver.asBinder() : null);
            }
            binder.transact(code, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public void registerReceiver(int id, IHealthResultReceiver receiver) throws RemoteException {
        send(1, id, receiver);
    }

    @Override
    public void unregisterReceiver(int id) throws RemoteException {
        send(2, id, null);
    }
}
