/*
 * Chooses the HealthResultReceiver subclass for a parcel by peeking at its layout: the base int,
 * the binder, then the kind int.
 */
package com.samsung.android.sdk.internal.healthdata;

import android.os.Parcel;

final class HealthResultReceiverCreator
    implements android.os.Parcelable.Creator<HealthResultReceiver>
{
    @Override
    public final HealthResultReceiver createFromParcel(Parcel parcel) {
        // Peek at the receiver kind, then rewind so the subclass reads the whole parcel
        int startPosition = parcel.dataPosition();
        // The base int and the binder are read only to reach the kind; neither is kept.
        parcel.readInt();
        parcel.readStrongBinder();
        int kind = parcel.readInt();
        parcel.setDataPosition(startPosition);

        switch (kind) {
            default:
                // Any kind other than 0, 1 or 2 fails; for example, kind 5 gives "Invalid result
                // parcel type : 5".
                throw new IllegalArgumentException((new StringBuilder("Invalid result parcel type : ")).append(kind).toString());

            case 0:
                return new HealthResultReceiver.Async(parcel, (byte)0);

            case 1:
                return new HealthResultReceiver.Sync(parcel, (byte)0);

            case 2:
                return new HealthResultReceiver.ForwardAsync(parcel, (byte)0);
        }
    }

    @Override
    public final HealthResultReceiver[] newArray(int size) {
        return new HealthResultReceiver[size];
    }
}
