/*
 * Binder interface for registering and unregistering a result receiver by int id. Stub is the
 * receiving side: asInterface returns the local object when the binder lives in this process and
 * otherwise wraps it in ICallbackRegisterProxy. onTransact decodes transaction 1 as register (id,
 * receiver binder) and transaction 2 as unregister (id). The descriptor string must match on both
 * sides, because enforceInterface checks it before any argument is read.
 */
package com.samsung.android.sdk.internal.healthdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallbackRegister extends IInterface
{
    void registerReceiver(int id, IHealthResultReceiver receiver) throws RemoteException;

    void unregisterReceiver(int id) throws RemoteException;

    public static abstract class Stub extends Binder
        implements ICallbackRegister
    {
        public Stub() {
            attachInterface(this, "com.samsung.android.sdk.internal.healthdata.ICallbackRegister");
        }

        public static ICallbackRegister asInterface(IBinder binder) {
            if (binder == null) {
                // A null binder maps to null rather than to a proxy.
                return null;
            }

            IInterface localInterface = binder.queryLocalInterface("com.samsung.android.sdk.internal.healthdata.ICallbackRegister");

            if (localInterface != null && (localInterface instanceof ICallbackRegister)) {
                return (ICallbackRegister)localInterface;
            } else {
                return new ICallbackRegisterProxy(binder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);

                case INTERFACE_TRANSACTION:
                    reply.writeString("com.samsung.android.sdk.internal.healthdata.ICallbackRegister");
                    return true;

                case 1:
                    data.enforceInterface("com.samsung.android.sdk.internal.healthdata.ICallbackRegister");
                    // Arguments are read in the order they must be written: the id, then the
                    // receiver binder.
                    registerReceiver(data.readInt(), IHealthResultReceiver.Stub.asInterface(data.readStrongBinder()));
                    return true;

                case 2:
                    data.enforceInterface("com.samsung.android.sdk.internal.healthdata.ICallbackRegister");
                    // Breaks out to the shared unregister call below; neither call writes reply
                    // data.
                    break;
            }

            unregisterReceiver(data.readInt());
            return true;
        }
    }
}
