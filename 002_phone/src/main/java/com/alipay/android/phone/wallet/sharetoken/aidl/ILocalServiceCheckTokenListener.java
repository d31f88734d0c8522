/*
 * Carries the result of a token check back to the caller as one status string, using the same stub
 * and proxy pattern. The service side holds a proxy and calls onCheckResult, which writes the
 * string under transaction code 1. The caller's stub receives it in onTransact and passes it on to
 * its own onCheckResult. asInterface picks direct dispatch when the binder is local and a proxy
 * otherwise.
 */
package com.alipay.android.phone.wallet.sharetoken.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILocalServiceCheckTokenListener extends IInterface {

    public static abstract class LocalServiceCheckTokenListenerStub extends Binder implements
            ILocalServiceCheckTokenListener {

        public LocalServiceCheckTokenListenerStub() {
            // Attaching the descriptor lets asInterface find this object locally and bypass the
            // proxy.
            attachInterface(this, "com.alipay.android.phone.wallet.sharetoken.aidl.ILocalServiceCheckTokenListener");
        }

        public static ILocalServiceCheckTokenListener asInterface(IBinder obj) {
            // A null binder means no listener was supplied, so no proxy is created.
            if (obj == null) return null;
            IInterface localIInterface = obj.queryLocalInterface("com.alipay.android.phone.wallet.sharetoken.aidl.ILocalServiceCheckTokenListener");
            if (localIInterface != null && localIInterface instanceof ILocalServiceCheckTokenListener)
                return (ILocalServiceCheckTokenListener) localIInterface;
            else
                return new LocalServiceCheckTokenListenerProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "com.alipay.android.phone.wallet.sharetoken.aidl.ILocalServiceCheckTokenListener";
            switch (code) {
                case 1:
                    // Fails before reading if the parcel was written for a different interface.
                    data.enforceInterface(descriptor);
                    // The status string is the only field and is read exactly as the proxy wrote
                    // it, possibly null.
                    this.onCheckResult(data.readString());
                    reply.writeNoException();
                    return true;
                // Answers descriptor queries from the framework by returning the interface name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class LocalServiceCheckTokenListenerProxy implements ILocalServiceCheckTokenListener {

            private IBinder remote;

            LocalServiceCheckTokenListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onCheckResult(String tokenStatus) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.alipay.android.phone.wallet.sharetoken.aidl.ILocalServiceCheckTokenListener");
                    data.writeString(tokenStatus);
                    // This call is synchronous, so the service thread waits until the listener's
                    // onCheckResult returns.
                    this.remote.transact(1, data, reply, 0);
                    // Surfaces any exception thrown inside the listener's process.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool on success and failure
                    // alike.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    public void onCheckResult(String tokenStatus) throws RemoteException;
}
