package com.samsung.android.sdk.internal.healthdata;

import android.os.Parcel;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Receiver that forwards one result to listener unless cancelled was set first.
 */
public class HealthResultReceiver$ForwardAsync extends HealthResultReceiver
{
    AtomicBoolean cancelled;
    RemoteResultListener listener;
    private IHealthResultReceiver receiver;

    public HealthResultReceiver$ForwardAsync() {
        super((byte)0);
        receiver = new ForwardAsyncResultReceiver(this, (byte)0);
        cancelled = new AtomicBoolean(false);
    }

    private HealthResultReceiver$ForwardAsync(Parcel parcel) {
        super(parcel, (byte)0);
        // Layout after the base int is the receiver binder, then kind 2.
        receiver = IHealthResultReceiver.Stub.asInterface(parcel.readStrongBinder());
        parcel.readInt();
    }

    HealthResultReceiver$ForwardAsync(Parcel parcel, byte unused) {
        this(parcel);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeStrongBinder(receiver.asBinder());
        // Kind 2 makes HealthResultReceiverCreator pick ForwardAsync.
        parcel.writeInt(2);
    }
}
