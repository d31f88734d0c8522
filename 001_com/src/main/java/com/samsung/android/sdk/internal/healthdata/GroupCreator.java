/*
 * Rebuilds an AggregateRequestImpl.Group by passing the Parcel to the group's Parcel constructor,
 * which reads from the parcel's current position.
 */
package com.samsung.android.sdk.internal.healthdata;

import android.os.Parcel;

/**
 * Parcelable creator for AggregateRequestImpl.Group, and newArray backs typed array reads.
 */
final class GroupCreator
    implements android.os.Parcelable.Creator<AggregateRequestImpl.Group>
{
    @Override
    public final AggregateRequestImpl.Group createFromParcel(Parcel parcel) {
        return new AggregateRequestImpl.Group(parcel);
    }

    @Override
    public final AggregateRequestImpl.Group[] newArray(int size) {
        // Elements start out null for the caller to fill.
        return new AggregateRequestImpl.Group[size];
    }
}
