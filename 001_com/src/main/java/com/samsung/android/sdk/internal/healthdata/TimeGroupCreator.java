/*
 * Rebuilds an AggregateRequestImpl.TimeGroup by passing the Parcel to the time group's Parcel
 * constructor, which reads from the parcel's current position.
 */
package com.samsung.android.sdk.internal.healthdata;

import android.os.Parcel;

/**
 * Parcelable creator for AggregateRequestImpl.TimeGroup, and newArray backs typed array reads.
 */
final class TimeGroupCreator
    implements android.os.Parcelable.Creator<AggregateRequestImpl.TimeGroup>
{
    @Override
    public final AggregateRequestImpl.TimeGroup createFromParcel(Parcel parcel) {
        return new AggregateRequestImpl.TimeGroup(parcel);
    }

    @Override
    public final AggregateRequestImpl.TimeGroup[] newArray(int size) {
        // Elements start out null for the caller to fill.
        return new AggregateRequestImpl.TimeGroup[size];
    }
}
