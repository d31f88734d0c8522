/*
 * This is the object behind MemoryStats.CREATOR. It rebuilds a MemoryStats from a parcel through
 * the package-visible constructor and allocates typed arrays on request.
 */
package com.alipay.android.phone.mobilesdk.apm.memory;

import android.os.Parcel;
import android.os.Parcelable;

final class MemoryStatsCreator implements Parcelable.Creator<MemoryStats> {
    @Override // android.os.Parcelable.Creator
    public final MemoryStats createFromParcel(Parcel parcel) {
        return new MemoryStats(parcel, (byte) 0);
    }

    @Override // android.os.Parcelable.Creator
    public final MemoryStats[] newArray(int i) {
        return new MemoryStats[i];
    }
}
