/*
 * Server-side base for the stand-alone service: subclasses implement query, addCallback and
 * removeCallback, and onTransact decodes incoming transactions into those calls and writes the
 * replies. asInterface gives a caller the local object itself when the binder lives in the same
 * process, or a proxy that marshals calls across processes.
 */
package com.alipay.android.phone.wallet.inwallet.a;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alipay.android.hackbyte.ClassVerifier;

public abstract class IStandAloneInterfaceStub extends Binder implements IStandAloneInterface {
    public IStandAloneInterfaceStub() {
        super();
        // Registering the descriptor lets queryLocalInterface on this binder return this object,
        // which is how asInterface skips the proxy for in-process callers.
        this.attachInterface(this, "com.alipay.android.phone.wallet.inwallet.aidl.IStandAloneInterface");
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public static IStandAloneInterface asInterface(IBinder binder) {
        IStandAloneInterface result;
        if(binder == null) {
            result = null;
        }
        else {
            IInterface local = binder.queryLocalInterface("com.alipay.android.phone.wallet.inwallet.aidl.IStandAloneInterface");
            // A binder from another process has no local interface, so it is wrapped in a proxy.
            if(local == null || !(local instanceof IStandAloneInterface)) {
                result = new IStandAloneInterfaceProxy(binder);
            }
            else {
                result = ((IStandAloneInterface)local);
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
                // enforceInterface checks the token the proxy wrote first; the int flag then
                // decides whether a Bundle follows, mirroring the proxy's encoding.
                data.enforceInterface("com.alipay.android.phone.wallet.inwallet.aidl.IStandAloneInterface");
                Bundle args = null;
                if(data.readInt() != 0) {
                    args = ((Bundle)Bundle.CREATOR.createFromParcel(data));
                }

                String result = this.query(args);
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            case 2: {
                data.enforceInterface("com.alipay.android.phone.wallet.inwallet.aidl.IStandAloneInterface");
                this.addCallback(IStandAloneServiceCallBackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            case 3: {
                data.enforceInterface("com.alipay.android.phone.wallet.inwallet.aidl.IStandAloneInterface");
                this.removeCallback(IStandAloneServiceCallBackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            // This is IBinder.INTERFACE_TRANSACTION, answered with the descriptor without calling
            // any service method.
            case 1598968902: {
                reply.writeString("com.alipay.android.phone.wallet.inwallet.aidl.IStandAloneInterface");
                return true;
            }
        }

        // Unknown codes fall back to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
