/*
 * Turns a Parcel back into an AggregateRequestImpl.AggregatePair by passing it to the pair's
 * Parcel constructor, which reads from the parcel's current position.
 */
package com.samsung.android.sdk.internal.healthdata;

import android.os.Parcel;

/**
 * Parcelable creator for AggregateRequestImpl.AggregatePair, and newArray backs typed array reads.
 */
final class AggregatePairCreator
    implements android.os.Parcelable.Creator<AggregateRequestImpl.AggregatePair>
{
    @Override
    public final AggregateRequestImpl.AggregatePair createFromParcel(Parcel parcel) {
        return new AggregateRequestImpl.AggregatePair(parcel);
    }

    @Override
    public final AggregateRequestImpl.AggregatePair[] newArray(int size) {
        // Elements start out null for the caller to fill.
        return new AggregateRequestImpl.AggregatePair[size];
    }
}
