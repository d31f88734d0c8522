package com.samsung.android.sdk.healthdata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for filters; the concrete filter depends on a type marker stored at the start of the
 * parcel.
 */
final class m
    implements Parcelable.Creator<HealthDataResolver.Filter>
{

    @Override
    public final HealthDataResolver.Filter createFromParcel(Parcel parcel)
    {
        // Read the parcel type ahead, then rewind so the whole filter is read from its start.
        int position = parcel.dataPosition();
        HealthDataResolver.Filter.ParcelType parceltype = (HealthDataResolver.Filter.ParcelType)parcel.readParcelable(HealthDataResolver.Filter.ParcelType.class.getClassLoader());
        // Rewinding lets the chosen filter reader see the type marker again as part of its own
        // data.
        parcel.setDataPosition(position);
        return HealthDataResolver.Filter.fromParcel(parceltype, parcel);
    }

    @Override
    public final HealthDataResolver.Filter[] newArray(int size)
    {
        return new HealthDataResolver.Filter[size];
    }
}
