/*
 * Rebuilds a PhoneCashierPaymentResult by passing the Parcel to its parcel constructor, and
 * allocates result arrays of the requested size for Parcel array reads.
 */
package com.alipay.mobile.framework.service.ext.phonecashier;

import android.os.Parcel;
import android.os.Parcelable;

final class PhoneCashierPaymentResultCreator implements Parcelable.Creator<PhoneCashierPaymentResult> {
    PhoneCashierPaymentResultCreator() {
    }

    @Override
    public final PhoneCashierPaymentResult createFromParcel(Parcel parcel) {
        return new PhoneCashierPaymentResult(parcel);
    }

    @Override
    public final PhoneCashierPaymentResult[] newArray(int size) {
        return new PhoneCashierPaymentResult[size];
    }
}
