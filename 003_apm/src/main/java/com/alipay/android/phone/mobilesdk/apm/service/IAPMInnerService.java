/*
 * Binder interface with a single call, obtainExtraUsages, in the usual AIDL shape. Stub is the
 * service side: onTransact decodes an incoming call and invokes the implementation. Proxy is the
 * client side: it packs the argument, runs transact and unpacks the reply. asInterface chooses
 * between the local object and a Proxy, so callers in either process use the same type.
 */
package com.alipay.android.phone.mobilesdk.apm.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IAPMInnerService extends IInterface {

    public static abstract class Stub extends Binder implements IAPMInnerService {
        /**
         * Transaction code that Proxy sends and onTransact dispatches on; both sides must agree on
         * it.
         */
        static final int TRANSACTION_obtainExtraUsages = 1;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface finds it
            // within the same process.
            attachInterface(this, "com.alipay.android.phone.mobilesdk.apm.service.IAPMInnerService");
        }

        public static IAPMInnerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface("com.alipay.android.phone.mobilesdk.apm.service.IAPMInnerService");
            // In the same process the Stub itself is returned and calls skip parceling; otherwise
            // calls go through a Proxy wrapping the IBinder.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IAPMInnerService)) ? new Proxy(obj) : (IAPMInnerService) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Throws SecurityException if the token that Proxy wrote does not match this
                    // descriptor.
                    data.enforceInterface("com.alipay.android.phone.mobilesdk.apm.service.IAPMInnerService");
                    List<Bundle> obtainExtraUsages = obtainExtraUsages(data.readLong());
                    reply.writeNoException();
                    // A null list is written as a null marker, which createTypedArrayList on the
                    // client turns back into null.
                    reply.writeTypedList(obtainExtraUsages);
                    return true;
                case 1598968902:
                    // Answers a descriptor query by replying with the interface name.
                    reply.writeString("com.alipay.android.phone.mobilesdk.apm.service.IAPMInnerService");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAPMInnerService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return "com.alipay.android.phone.mobilesdk.apm.service.IAPMInnerService";
            }

            @Override
            public List<Bundle> obtainExtraUsages(long deltaElasped) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must be written first and the long second, matching what
                    // onTransact reads.
                    data.writeInterfaceToken("com.alipay.android.phone.mobilesdk.apm.service.IAPMInnerService");
                    data.writeLong(deltaElasped);
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows on this side any exception the service reported in the reply.
                    reply.readException();
                    return reply.createTypedArrayList(Bundle.CREATOR);
                } finally {
                    // Both parcels come from the pool and are returned in finally, even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    List<Bundle> obtainExtraUsages(long deltaElasped) throws RemoteException;
}
