/*
 * Supplies the Parcelable.Creator behind HookedStats.CREATOR, rebuilding a record through its
 * package-private Parcel constructor and allocating arrays of the requested size.
 */
package com.alipay.android.phone.mobilesdk.apm.util;

import android.os.Parcel;
import android.os.Parcelable;

final class HookedStatsCreator implements Parcelable.Creator<HookedStats> {

	@Override
	public final HookedStats createFromParcel(Parcel source) {
		return new HookedStats(source);
	}

	@Override
	public final HookedStats[] newArray(int size) {
		return new HookedStats[size];
	}

}
