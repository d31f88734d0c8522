/*
 * The client side of the binder call. It writes the interface token and the timestamp into a
 * pooled parcel, sends transaction 1 to the remote binder, and reads a list of Bundles back from
 * the reply.
 */
package com.alipay.android.phone.mobilesdk.apm.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

class IAPMInnerService$Stub$Proxy implements IAPMInnerService {
    private IBinder remote;

    IAPMInnerService$Stub$Proxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override // android.os.IInterface
    public IBinder asBinder() {
        return this.remote;
    }

    public String getInterfaceDescriptor() {
        return "com.alipay.android.phone.mobilesdk.apm.service.IAPMInnerService";
    }

    @Override // com.alipay.android.phone.mobilesdk.apm.service.IAPMInnerService
    public List<Bundle> obtainExtraUsages(long tillTimeStamp) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.alipay.android.phone.mobilesdk.apm.service.IAPMInnerService");
            _data.writeLong(tillTimeStamp);
            // Flags 0 make this a blocking two-way call that waits for the reply.
            this.remote.transact(1, _data, _reply, 0);
            // An exception written by the remote side is rethrown here, before the list is read.
            _reply.readException();
            return _reply.createTypedArrayList(Bundle.CREATOR);
        } finally {
            // Both parcels go back to the pool even when transact or readException throws.
            _reply.recycle();
            _data.recycle();
        }
    }
}
