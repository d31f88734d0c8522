package com.alipay.android.phone.wallet.inwallet.a;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side marshalling of the callback: the result Bundle after a 1/0 presence flag, as the
 * stub reads it.
 */
final class IStandAloneServiceCallBackProxy implements IStandAloneServiceCallBack {
    private IBinder remote;

    IStandAloneServiceCallBackProxy(IBinder remote) {
        super();
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void onResult(Bundle result) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.alipay.android.phone.wallet.inwallet.aidl.IStandAloneServiceCallBack");
            if (result != null) {
                data.writeInt(1);
                result.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            this.remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
