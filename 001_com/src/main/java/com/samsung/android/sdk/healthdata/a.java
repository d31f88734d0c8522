/*
 * Rebuilds HealthData objects from a Parcel through a HealthData constructor and makes arrays of
 * the requested size for Parcel array reads.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Parcel;
import android.os.Parcelable;

final class a
    implements Parcelable.Creator<HealthData>
{

    @Override
    public final HealthData createFromParcel(Parcel parcel)
    {
        return new HealthData(parcel, (byte)0);
    }

    @Override
    public final HealthData[] newArray(int size)
    {
        return new HealthData[size];
    }
}
