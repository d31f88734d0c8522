/*
 * Rebuilds HealthPermissionManager.PermissionResult objects from a Parcel through its Parcel
 * constructor and supplies arrays of the requested size for Parcel array reads.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Parcel;
import android.os.Parcelable;

final class v
    implements Parcelable.Creator<HealthPermissionManager.PermissionResult>
{

    @Override
    public final HealthPermissionManager.PermissionResult createFromParcel(Parcel parcel)
    {
        return new HealthPermissionManager.PermissionResult(parcel, (byte)0);
    }

    @Override
    public final HealthPermissionManager.PermissionResult[] newArray(int size)
    {
        return new HealthPermissionManager.PermissionResult[size];
    }
}
