/*
 * Client-side IppInterface that turns each sendMessage call into a synchronous transaction on the
 * remote binder.
 */
package org.zenlevan.android.ipp.binder.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * aidl接口在客户端的代理
 */
final class IppInterfaceProxy implements IppInterface {
	
	private IBinder remote;

	IppInterfaceProxy(IBinder remote) {
		this.remote = remote;
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}
	
    /**
     * 发送消息到IPC Server
     */
	@Override
	public final void sendMessage(java.lang.String message) throws RemoteException {
		Parcel content$ = Parcel.obtain();
		Parcel reply$ = Parcel.obtain();
		
		try {
			content$.writeInterfaceToken(Stub.DESCRIPTOR);
			content$.writeString(message);
			// Flags 0 make this a blocking call that waits for the reply.
			remote.transact(Stub.TRANSACTION_sendMessage, content$, reply$, 0);
			
			// Rethrows any exception the service wrote into the reply.
			reply$.readException();
		} finally {
			// Runs even when transact throws, so both pooled parcels are always released.
			reply$.recycle();
			content$.recycle();
		}
	}

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
