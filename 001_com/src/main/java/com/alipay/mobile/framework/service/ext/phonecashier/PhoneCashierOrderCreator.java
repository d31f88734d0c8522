/*
 * Rebuilds a PhoneCashierOrder by passing the Parcel to its parcel constructor, and allocates
 * arrays of the requested size.
 */
package com.alipay.mobile.framework.service.ext.phonecashier;

import android.os.Parcel;
import android.os.Parcelable;

final class PhoneCashierOrderCreator implements Parcelable.Creator<PhoneCashierOrder> {
    @Override
    public final PhoneCashierOrder createFromParcel(Parcel parcel) {
        return new PhoneCashierOrder(parcel);
    }

    @Override
    public final PhoneCashierOrder[] newArray(int size) {
        return new PhoneCashierOrder[size];
    }
}
