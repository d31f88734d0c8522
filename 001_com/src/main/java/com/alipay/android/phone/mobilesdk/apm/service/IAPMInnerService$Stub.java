/*
 * The server-side base of the binder interface. asInterface hands callers either the local object
 * or a proxy, and onTransact unpacks incoming calls and dispatches them to obtainExtraUsages in a
 * subclass. The descriptor string must be identical here, in the proxy and in attachInterface, or
 * token checks fail.
 */
package com.alipay.android.phone.mobilesdk.apm.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class IAPMInnerService$Stub extends Binder implements IAPMInnerService {
    /**
     * This must equal the code the proxy passes to transact.
     */
    static final int TRANSACTION_obtainExtraUsages = 1;

    public IAPMInnerService$Stub() {
        // Registering under the descriptor lets queryLocalInterface in the same process return
        // this object instead of a proxy.
        attachInterface(this, "com.alipay.android.phone.mobilesdk.apm.service.IAPMInnerService");
    }

    public static IAPMInnerService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.alipay.android.phone.mobilesdk.apm.service.IAPMInnerService");
        // A caller in another process gets a proxy that marshals each call; a caller in the same
        // process gets the object directly, with no parceling.
        if (iin == null || !(iin instanceof IAPMInnerService)) {
            return new IAPMInnerService$Stub$Proxy(obj);
        }
        return (IAPMInnerService) iin;
    }

    @Override // android.os.IInterface
    public IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                // This rejects parcels whose interface token does not match the descriptor.
                data.enforceInterface("com.alipay.android.phone.mobilesdk.apm.service.IAPMInnerService");
                long _arg0 = data.readLong();
                List<Bundle> _result = obtainExtraUsages(_arg0);
                // Writing no-exception first and the list second matches the proxy's readException
                // followed by createTypedArrayList.
                reply.writeNoException();
                reply.writeTypedList(_result);
                return true;
            case 1598968902:
                // This code is answered with just the descriptor string.
                reply.writeString("com.alipay.android.phone.mobilesdk.apm.service.IAPMInnerService");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
