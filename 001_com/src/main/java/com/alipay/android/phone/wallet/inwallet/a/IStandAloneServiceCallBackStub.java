/*
 * Receiving side of the callback binder: a client subclasses it and implements onResult, and
 * onTransact unpacks transaction code 1 into that call. asInterface, which the service stub uses
 * when a callback binder arrives, returns the local object in the same process and wraps the
 * binder in a proxy otherwise.
 */
package com.alipay.android.phone.wallet.inwallet.a;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alipay.android.hackbyte.ClassVerifier;

public abstract class IStandAloneServiceCallBackStub extends Binder implements IStandAloneServiceCallBack {
    public IStandAloneServiceCallBackStub() {
        super();
        // Attaching under the callback descriptor lets asInterface hand this object straight to an
        // in-process caller.
        this.attachInterface(this, "com.alipay.android.phone.wallet.inwallet.aidl.IStandAloneServiceCallBack");
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public static IStandAloneServiceCallBack asInterface(IBinder binder) {
        IStandAloneServiceCallBack result;
        if(binder == null) {
            result = null;
        }
        else {
            IInterface local = binder.queryLocalInterface("com.alipay.android.phone.wallet.inwallet.aidl.IStandAloneServiceCallBack");
            if(local == null || !(local instanceof IStandAloneServiceCallBack)) {
                result = new IStandAloneServiceCallBackProxy(binder);
            }
            else {
                result = ((IStandAloneServiceCallBack)local);
            }
        }

        return result;
    }

    @Override
    public IBinder asBinder() {
        return ((IBinder)this);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch(code) {
            case 1: {
                data.enforceInterface("com.alipay.android.phone.wallet.inwallet.aidl.IStandAloneServiceCallBack");
                Bundle result;
                // A leading 0 means the sender passed a null Bundle, so onResult receives null
                // rather than an empty Bundle.
                if(data.readInt() != 0) {
                    result = ((Bundle)Bundle.CREATOR.createFromParcel(data));
                }
                else {
                    result = null;
                }

                this.onResult(result);
                reply.writeNoException();
                return true;
            }
            // INTERFACE_TRANSACTION is answered with the callback descriptor alone.
            case 1598968902: {
                reply.writeString("com.alipay.android.phone.wallet.inwallet.aidl.IStandAloneServiceCallBack");
                return true;
            }
        }

        return super.onTransact(code, data, reply, flags);
    }
}
