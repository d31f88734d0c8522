/*
 * Rebuilds a ReadRequestImpl.Projection by handing the Parcel to the projection's Parcel
 * constructor, which reads from the parcel's current position.
 */
package com.samsung.android.sdk.internal.healthdata;

import android.os.Parcel;

/**
 * Parcelable creator for ReadRequestImpl.Projection, and newArray backs typed array reads.
 */
final class ProjectionCreator
    implements android.os.Parcelable.Creator<ReadRequestImpl.Projection>
{
    @Override
    public final ReadRequestImpl.Projection createFromParcel(Parcel parcel) {
        return new ReadRequestImpl.Projection(parcel);
    }

    @Override
    public final ReadRequestImpl.Projection[] newArray(int size) {
        // Elements start out null for the caller to fill.
        return new ReadRequestImpl.Projection[size];
    }
}
