/*
 * Stands in for the device health SDK's observer proxy (the SDK is not served): sends the value to the remote
 * observer with the code the repo's IHealthDataObserver stub reads (1, one-way).
 */
package com.samsung.android.sdk.healthdata;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ab implements IHealthDataObserver {
    private final IBinder binder;

    ab(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public void a(String value) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.samsung.android.sdk.healthdata.IHealthDataObserver");
            parcel.writeString(value);
            binder.transact(1, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            parcel.recycle();
        }
    }
}
