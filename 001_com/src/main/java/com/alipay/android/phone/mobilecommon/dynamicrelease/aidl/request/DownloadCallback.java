/*
 * Parcelable callback whose hooks for start, progress, failure, cancel and finish do nothing here.
 * writeToParcel writes no data and CREATOR always builds a plain DownloadCallback, so an instance
 * sent through a parcel arrives as a base object with no-op hooks.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadCallback
  implements Parcelable
{
  public static final Parcelable.Creator<DownloadCallback> CREATOR = new Parcelable.Creator<DownloadCallback>()
  {
    @Override
    public final DownloadCallback createFromParcel(Parcel source)
    {
      return new DownloadCallback();
    }

    @Override
    public final DownloadCallback[] newArray(int size)
    {
      return new DownloadCallback[size];
    }
  };

  public int describeContents()
  {
    return 0;
  }

  public void onCancelled()
  {
  }

  public void onFailed(int code, String message)
  {
  }

  public void onPostExecute()
  {
  }

  public void onPreExecute()
  {
  }

  public void onProgressUpdate(double progress)
  {
  }

  public void writeToParcel(Parcel dest, int flags)
  {
  }
}
