/*
 * Binder interface with one call, onResult, which carries an int code and an optional Bundle.
 * Stub.asInterface returns the local receiver when it is in the same process and otherwise wraps
 * the binder in HealthResultReceiverProxy; onTransact decodes transaction 1 and calls onResult.
 */
package com.samsung.android.sdk.internal.healthdata;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHealthResultReceiver extends IInterface
{
    void onResult(int code, Bundle bundle);

    public static abstract class Stub extends Binder
        implements IHealthResultReceiver
    {
        public Stub() {
            attachInterface(this, "com.samsung.android.sdk.internal.healthdata.IHealthResultReceiver");
        }

        public static IHealthResultReceiver asInterface(IBinder binder) {
            if (binder == null) {
                // A null binder gives null, not a proxy.
                return null;
            }

            IInterface localInterface = binder.queryLocalInterface("com.samsung.android.sdk.internal.healthdata.IHealthResultReceiver");

            if (localInterface != null && (localInterface instanceof IHealthResultReceiver)) {
                return (IHealthResultReceiver)localInterface;
            } else {
                return new HealthResultReceiverProxy(binder);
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
                    reply.writeString("com.samsung.android.sdk.internal.healthdata.IHealthResultReceiver");
                    return true;

                case 1:
                    break;
            }

            // Only transaction 1 reaches here, and the descriptor check runs before any argument
            // is read.
            data.enforceInterface("com.samsung.android.sdk.internal.healthdata.IHealthResultReceiver");
            Bundle bundle;

            int resultCode = data.readInt();

            // A flag int comes before the bundle: 0 means null, and any other value means a Bundle
            // follows, so flag 1 makes Bundle.CREATOR read the next bytes.
            if (data.readInt() != 0) {
                bundle = Bundle.CREATOR.createFromParcel(data);
            } else {
                bundle = null;
            }

            // No reply is written, so the caller gets no return data.
            onResult(resultCode, bundle);
            return true;
        }
    }
}
