/*
 * Rebuilds NotifierInfo objects from a Parcel through the NotifierInfo(Parcel) constructor and
 * allocates NotifierInfo arrays of the requested size, as Android's Parcelable mechanism expects
 * of a Creator.
 */
package com.alipay.pushsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

final class NotifierInfoCreator implements Parcelable.Creator<NotifierInfo> {
    NotifierInfoCreator() {
    }

    @Override
    public final NotifierInfo createFromParcel(Parcel parcel) {
        return new NotifierInfo(parcel);
    }

    @Override
    public final NotifierInfo[] newArray(int size) {
        return new NotifierInfo[size];
    }
}
