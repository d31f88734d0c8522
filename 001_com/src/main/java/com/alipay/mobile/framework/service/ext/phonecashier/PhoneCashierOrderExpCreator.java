/*
 * Rebuilds a PhoneCashierOrderExp by passing the Parcel to its parcel constructor, so the parent's
 * fields are read before the extras.
 */
package com.alipay.mobile.framework.service.ext.phonecashier;

import android.os.Parcel;
import android.os.Parcelable;

final class PhoneCashierOrderExpCreator implements Parcelable.Creator<PhoneCashierOrderExp> {
    @Override
    public final PhoneCashierOrderExp createFromParcel(Parcel parcel) {
        return new PhoneCashierOrderExp(parcel);
    }

    @Override
    public final PhoneCashierOrderExp[] newArray(int size) {
        return new PhoneCashierOrderExp[size];
    }
}
