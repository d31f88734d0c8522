/*
 * Defines the Binder contract for asking another component to check an encoded token. The caller
 * passes the token string and a listener binder, and asInterface hands back either the in-process
 * stub itself or a proxy that packs the call into a Parcel. The stub's onTransact unpacks the call
 * and runs checkToken. Proxy and stub must agree on transaction code 1 and on the field order:
 * interface token, then string, then binder. The reply only carries exception status, so any
 * result has to come back through the listener.
 */
package com.alipay.android.phone.wallet.sharetoken.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILocalServiceCheckToken extends IInterface {

    public static abstract class LocalServiceCheckTokenStub extends Binder implements
            ILocalServiceCheckToken {

        public LocalServiceCheckTokenStub() {
            // Registering under the descriptor makes queryLocalInterface return this same object,
            // so callers in the same process skip marshalling.
            attachInterface(this, "com.alipay.android.phone.wallet.sharetoken.aidl.ILocalServiceCheckToken");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ILocalServiceCheckToken asInterface(IBinder obj) {
            if (obj == null) return null;
            // A local binder yields the stub itself; a remote one yields null here and gets
            // wrapped in a proxy that transacts across processes.
            IInterface localIInterface = obj.queryLocalInterface("com.alipay.android.phone.wallet.sharetoken.aidl.ILocalServiceCheckToken");
            if (localIInterface != null && localIInterface instanceof ILocalServiceCheckToken)
                return (ILocalServiceCheckToken) localIInterface;
            else
                return new LocalServiceCheckTokenProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "com.alipay.android.phone.wallet.sharetoken.aidl.ILocalServiceCheckToken";
            switch (code) {
                case 1:
                    // Rejects a parcel whose interface token differs from this descriptor before
                    // any argument is read.
                    data.enforceInterface(descriptor);
                    // Arguments are read in the order the proxy wrote them; a null binder turns
                    // back into a null listener.
                    this.checkToken(data.readString(),
                            com.alipay.android.phone.wallet.sharetoken.aidl.ILocalServiceCheckTokenListener.LocalServiceCheckTokenListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
            }
            // Unknown codes go to the Binder default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class LocalServiceCheckTokenProxy implements ILocalServiceCheckToken {

            private IBinder remote;

            LocalServiceCheckTokenProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void checkToken(String encodedToken, ILocalServiceCheckTokenListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.alipay.android.phone.wallet.sharetoken.aidl.ILocalServiceCheckToken");
                    data.writeString(encodedToken);
                    // A missing listener is sent as a null binder rather than failing.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flags 0 makes this a blocking two-way call that waits for the remote
                    // onTransact to finish.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows in this process any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels are recycled in finally so they are released even when transact
                    // or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    public void checkToken(String encodedToken, ILocalServiceCheckTokenListener listener) throws RemoteException;
}
