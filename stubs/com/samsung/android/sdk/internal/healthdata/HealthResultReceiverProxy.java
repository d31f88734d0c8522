/*
 * Stands in for the device health SDK's result-receiver proxy (the SDK is not served): sends the result with the code
 * and layout the repo's IHealthResultReceiver stub reads.
 */
package com.samsung.android.sdk.internal.healthdata;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class HealthResultReceiverProxy implements IHealthResultReceiver {
    private final IBinder binder;

    HealthResultReceiverProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public void onResult(int code, Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.samsung.android.sdk.internal.healthdata.IHealthResultReceiver");
            parcel.writeInt(code);
            if (bundle != null) {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
            binder.transact(1, parcel, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            // The receiver's process is gone: nobody is left to take the result.
        } finally {
            parcel.recycle();
        }
    }
}
