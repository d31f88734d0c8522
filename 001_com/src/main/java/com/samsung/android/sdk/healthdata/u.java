/*
 * Rebuilds HealthDevice objects from a Parcel through a HealthDevice constructor and makes arrays
 * of the requested size for Parcel array reads.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Parcel;
import android.os.Parcelable;

final class u
    implements Parcelable.Creator<HealthDevice>
{

    @Override
    public final HealthDevice createFromParcel(Parcel parcel)
    {
        return new HealthDevice(parcel, (byte)0);
    }

    @Override
    public final HealthDevice[] newArray(int size)
    {
        return new HealthDevice[size];
    }
}
