package com.samsung.android.sdk.internal.healthdata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the result receivers that cross Binder. Every subclass parcel begins with this int, and
 * the creator skips it before reading the kind.
 */
public abstract class HealthResultReceiver implements Parcelable
{
    public static final Parcelable.Creator<HealthResultReceiver> CREATOR = new HealthResultReceiverCreator();
    private final int resultType;

    private HealthResultReceiver() {
        resultType = 0;
    }

    HealthResultReceiver(byte unused) {
        this();
    }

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
}
