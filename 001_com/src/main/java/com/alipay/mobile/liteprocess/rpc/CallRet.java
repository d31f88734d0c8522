/*
 * A Parcelable result of a lite-process RPC carrying raw byte data, an invoke context and an
 * exception flag. The Parcel constructor must read the fields in the order writeToParcel writes
 * them: byte array, context parcelable, then one byte holding the flag (1 for true, 0 for false).
 */
package com.alipay.mobile.liteprocess.rpc;

import android.os.Parcel;
import android.os.Parcelable;

public class CallRet implements Parcelable {
    public static final Creator<CallRet> CREATOR = new Creator<CallRet>() {
        public final CallRet createFromParcel(Parcel parcel) {
            return new CallRet(parcel);
        }

        public final CallRet[] newArray(int i) {
            return new CallRet[i];
        }
    };
    public byte[] data;
    public LiteRpcInvokeContext invokeContext;
    public boolean isException;

    public CallRet(){}

    protected CallRet(Parcel in) {
        data = in.createByteArray();
        invokeContext = in.readParcelable(LiteRpcInvokeContext.class.getClassLoader());
        isException = in.readByte() != 0;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
        dest.writeParcelable(invokeContext, flags);
        dest.writeByte(isException ? (byte) 1 : 0);
    }
}
