/*
 * Maps dynamic-release outcomes to integer codes so they can cross a Binder call as a single int;
 * writeToParcel stores the code and CREATOR turns it back through valueOf.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public enum DynamicReleaseProcessResult implements Parcelable
{
  SUCCESS(1), NOT_PROCESSED(0), FAILED(-1), EXCEPTION(-2);

  public static final Parcelable.Creator<DynamicReleaseProcessResult> CREATOR = new Parcelable.Creator<DynamicReleaseProcessResult>()
  {
    @Override
    public final DynamicReleaseProcessResult createFromParcel(Parcel source)
    {
      return DynamicReleaseProcessResult.valueOf(source.readInt());
    }

    @Override
    public final DynamicReleaseProcessResult[] newArray(int size)
    {
      return new DynamicReleaseProcessResult[size];
    }
  };
  private int code;

  private DynamicReleaseProcessResult(int code)
  {
    this.code = code;
  }

  /**
   * Codes not listed here, including -2, come back as EXCEPTION, so 5 maps to EXCEPTION; -1 drops
   * out of the switch to the FAILED return.
   */
  static DynamicReleaseProcessResult valueOf(int code)
  {
    switch (code)
    {
    default:
      return EXCEPTION;
    case 1:
      return SUCCESS;
    case 0:
      return NOT_PROCESSED;
    case -1:
    }
    return FAILED;
  }

  public final int describeContents()
  {
    return 0;
  }

  public final void writeToParcel(Parcel dest, int flags)
  {
    dest.writeInt(this.code);
  }
}
