/*
 * Defines a one-method Binder interface for sending a string to a service, with a server-side Stub
 * and, through IppInterfaceProxy, a client side. A caller gets an IppInterface from asInterface:
 * in the same process that is the Stub itself, otherwise a proxy that marshals the call into a
 * transaction, which the Stub's onTransact unpacks and hands to the subclass's sendMessage.
 */
package org.zenlevan.android.ipp.binder.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * IPC service接口描述
 */
public interface IppInterface extends IInterface {
    /**
     * Boolean.TRUE unboxes to true, so this is always String.class.
     */
    public static final Class<?> stringClass = Boolean.TRUE ? String.class : ClassVerifier.class;
    /**
     * 发送消息到IPC Server
     */
    void sendMessage(String message) throws android.os.RemoteException;

    /**
     * IPC service接口描述的trans层
     */
    public static abstract class Stub extends Binder implements IppInterface {

        static final String DESCRIPTOR = "org.zenlevan.android.ipp.binder.aidl.IppInterface";

        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
            if (Boolean.FALSE) {
                ClassVerifier.class.toString();
            }
        }

        /**
         * Cast an IBinder object into an IppInterface interface,
         * generating a proxy if needed
         */
        public static IppInterface asInterface(IBinder obj) {
            if ((obj == null)) return null;

            // Non-null only when the binder lives in this process, so the call skips marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IppInterface))) {
                return (IppInterface) iin;
            }
            return new IppInterfaceProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_sendMessage: {
                    // Throws SecurityException if the token written by the proxy does not match
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);

                    this.sendMessage(data.readString());
                    reply.writeNoException();

                    return true;
                }

            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
