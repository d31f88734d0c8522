package com.samsung.android.sdk.internal.healthdata;

import android.content.Intent;
import android.os.Parcel;
import android.os.RemoteException;

import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

/**
 * Receiver whose result arrives later through a callback binder. After the base int the layout is
 * binder, kind 0, code, type, bundle, intent.
 */
public class HealthResultReceiver$Async extends HealthResultReceiver
{
    RemoteResultListener listener;
    IHealthResultReceiver receiver;
    private final int resultCode;
    private final int resultType;
    private ICallbackRegister callbackRegister;
    private Intent intent;

    protected HealthResultReceiver$Async() {
        super((byte)0);
        resultCode = 0;
        resultType = 0;
    }

    private HealthResultReceiver$Async(Parcel parcel) {
        super(parcel, (byte)0);
        ClassLoader classLoader;

        // Local stub given to the sender's register. Results that reach it go to listener.
        this.receiver = new AsyncResultReceiver(this, (byte)0);
        callbackRegister = ICallbackRegister.Stub.asInterface(parcel.readStrongBinder());
        parcel.readInt();
        resultCode = parcel.readInt();
        resultType = parcel.readInt();

        // Pick the class loader that can unparcel the given result type
        switch (resultType) {
            case 1:
                classLoader = HealthDataResolver.ReadResult.class.getClassLoader();
                break;

            case 2:
                classLoader = HealthDataResolver.AggregateResult.class.getClassLoader();
                break;

            case 3:
                classLoader = HealthPermissionManager.PermissionResult.class.getClassLoader();
                break;

            default:
                classLoader = HealthResultHolder.BaseResult.class.getClassLoader();
        }

        // The bundle is read only to move past it
        parcel.readBundle(classLoader);
        intent = (Intent)parcel.readParcelable(Intent.class.getClassLoader());

        // A RemoteException is swallowed, so the receiver stays unregistered while the object is
        // still built.
        try {
            callbackRegister.registerReceiver(0, receiver);
        } catch (RemoteException e) {
            return;
        }
    }

    HealthResultReceiver$Async(Parcel parcel, byte unused) {
        this(parcel);
    }

    // Nothing to do when the callback is unregistered
    protected static void onUnregistered() {}

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);

        // The lock makes concurrent writes create and share a single callback register.
        synchronized (this) {
            if (callbackRegister == null) {
                callbackRegister = new AsyncCallbackRegister(this, (byte)0);
            }

            parcel.writeStrongBinder(callbackRegister.asBinder());
        }

        // Kind 0 makes HealthResultReceiverCreator rebuild this as Async, so it must stay right
        // after the binder.
        parcel.writeInt(0);
        parcel.writeInt(resultCode);
        parcel.writeInt(resultType);
        // The bundle slot is kept empty here because Async carries no result inline.
        parcel.writeBundle(null);
        parcel.writeParcelable(intent, 0);
    }
}
