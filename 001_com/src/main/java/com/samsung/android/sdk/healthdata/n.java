/*
 * Reads a Filter.ParcelType back from a Parcel as the enum constant at a stored ordinal.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Parcel;
import android.os.Parcelable;

final class n
    implements Parcelable.Creator<HealthDataResolver.Filter.ParcelType>
{

    @Override
    public final HealthDataResolver.Filter.ParcelType createFromParcel(Parcel parcel)
    {
        // The writer must store the ordinal; a negative or too-large int throws
        // ArrayIndexOutOfBoundsException.
        return HealthDataResolver.Filter.ParcelType.values()[parcel.readInt()];
    }

    @Override
    public final HealthDataResolver.Filter.ParcelType[] newArray(int size)
    {
        return new HealthDataResolver.Filter.ParcelType[size];
    }
}
