/*
 * Parcelable result receiver that travels between processes in one of three forms, chosen on read
 * by a kind int: Async (0), Sync (1) and ForwardAsync (2). Every form first writes the base
 * resultType int, then a strong binder, then the kind, so HealthResultReceiverCreator can peek at
 * the kind and rewind. Async sends a callback register binder, and the reading side creates an
 * AsyncResultReceiver and registers it back through that binder. ForwardAsync sends its own
 * receiver binder so results go straight to it, while Sync sends a null binder and carries the
 * result bundle inline.
 */
package com.samsung.android.sdk.internal.healthdata;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class HealthResultReceiver implements Parcelable
{
    public static final Parcelable.Creator<HealthResultReceiver> CREATOR = new HealthResultReceiverCreator();
    /**
     * Written first by every subclass; the no-argument constructor always sets it to 0.
     */
    private final int resultType;

    private HealthResultReceiver() {
        resultType = 0;
    }

    /**
     * Forwards to the private no-argument constructor; the byte is not read.
     */
    HealthResultReceiver(byte unused) {
        this();
    }

    /**
     * Reads only the leading int, so subclasses continue from the next position.
     */
    private HealthResultReceiver(Parcel parcel) {
        resultType = parcel.readInt();
    }

    HealthResultReceiver(Parcel parcel, byte unused) {
        this(parcel);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(resultType);
    }

    public static class Async extends HealthResultReceiver
    {
        /**
         * Gets the result delivered through the AsyncResultReceiver and is set to null after one
         * delivery.
         */
        RemoteResultListener listener;
        /**
         * On the writing side this becomes the remote receiver registered through
         * AsyncCallbackRegister; on the reading side it is the local AsyncResultReceiver.
         */
        IHealthResultReceiver receiver;
        private final int resultCode;
        private final int resultType;
        /**
         * Created lazily on the first write and then reused, so every parcel of this object
         * carries the same binder.
         */
        private ICallbackRegister callbackRegister;
        private Intent intent;

        protected Async() {
            super((byte)0);
            resultCode = 0;
            resultType = 0;
        }

        private Async(Parcel parcel) {
            super(parcel, (byte)0);
            ClassLoader classLoader;

            // The local receiver exists before registration so the register call has a binder to
            // pass back.
            this.receiver = new AsyncResultReceiver(this, (byte)0);
            callbackRegister = ICallbackRegister.Stub.asInterface(parcel.readStrongBinder());
            // Skips the kind int, which HealthResultReceiverCreator already used to choose this
            // class.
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

            try {
                // Registers the local receiver under id 0; on RemoteException, construction still
                // finishes but no receiver is registered.
                callbackRegister.registerReceiver(0, receiver);
            } catch (RemoteException e) {
                return;
            }
        }

        Async(Parcel parcel, byte unused) {
            this(parcel);
        }

        // Nothing to do when the callback is unregistered
        protected static void onUnregistered() {}

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);

            // Synchronized so two concurrent writes cannot create two different registers.
            synchronized (this) {
                if (callbackRegister == null) {
                    callbackRegister = new AsyncCallbackRegister(this, (byte)0);
                }

                parcel.writeStrongBinder(callbackRegister.asBinder());
            }

            // Kind 0 marks Async; the bundle slot is written as null, so no result travels in the
            // parcel itself.
            parcel.writeInt(0);
            parcel.writeInt(resultCode);
            parcel.writeInt(resultType);
            parcel.writeBundle(null);
            parcel.writeParcelable(intent, 0);
        }
    }

    public static class ForwardAsync extends HealthResultReceiver
    {
        /**
         * Set by ForwardResultHolder.onCancel and checked before each delivery.
         */
        AtomicBoolean cancelled;
        RemoteResultListener listener;
        /**
         * Locally this is a ForwardAsyncResultReceiver; after a read from a parcel, it is the
         * interface for the sender's receiver, a proxy when that receiver lives in another
         * process.
         */
        private IHealthResultReceiver receiver;

        public ForwardAsync() {
            super((byte)0);
            receiver = new ForwardAsyncResultReceiver(this, (byte)0);
            cancelled = new AtomicBoolean(false);
        }

        private ForwardAsync(Parcel parcel) {
            super(parcel, (byte)0);
            receiver = IHealthResultReceiver.Stub.asInterface(parcel.readStrongBinder());
            // Skips the kind int.
            parcel.readInt();
        }

        ForwardAsync(Parcel parcel, byte unused) {
            this(parcel);
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeStrongBinder(receiver.asBinder());
            // Kind 2 marks ForwardAsync; nothing follows the binder and the kind.
            parcel.writeInt(2);
        }
    }

    public static class Sync extends HealthResultReceiver
    {
        /**
         * Result carried inline, read with the class loader chosen from resultType.
         */
        private final Bundle resultBundle;
        private final int resultType;
        private final int resultCode;

        private Sync(Parcel parcel) {
            super(parcel, (byte)0);
            ClassLoader classLoader;

            // The binder and kind slots are read and discarded; Sync writes them as null and 1.
            parcel.readStrongBinder();
            parcel.readInt();
            resultCode = parcel.readInt();
            resultType = parcel.readInt();
            // Example: resultType 2 reads the bundle with the AggregateResult class loader, and an
            // unknown value such as 7 falls back to BaseResult's.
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

            resultBundle = parcel.readBundle(classLoader);
            // Reads past the trailing parcelable slot, which Sync writes as null.
            parcel.readParcelable(classLoader);
        }

        Sync(Parcel parcel, byte unused) {
            this(parcel);
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeStrongBinder(null);
            // Kind 1 marks Sync.
            parcel.writeInt(1);
            parcel.writeInt(resultCode);
            parcel.writeInt(resultType);
            parcel.writeBundle(resultBundle);
            parcel.writeParcelable(null, 0);
        }
    }
}
