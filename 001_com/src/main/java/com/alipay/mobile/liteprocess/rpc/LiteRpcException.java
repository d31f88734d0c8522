/*
 * Makes an RpcException parcelable so it can cross a process boundary. writeToParcel writes eight
 * fields, and the Parcel constructor reads them back in the same order. The copy constructor takes
 * the same eight fields from an existing RpcException through its getters. The Throwable message
 * and cause are not written, so a rebuilt instance carries only these eight values.
 */
package com.alipay.mobile.liteprocess.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.mobile.common.rpc.RpcException;

public class LiteRpcException extends RpcException implements Parcelable {

    public static final Creator<LiteRpcException> CREATOR = new Creator<LiteRpcException>() {
        public final LiteRpcException createFromParcel(Parcel parcel) {
            return new LiteRpcException(parcel);
        }

        public final LiteRpcException[] newArray(int i) {
            return new LiteRpcException[i];
        }
    };
    

    /**
     * The read order and types here must mirror writeToParcel exactly; inserting or reordering a
     * field on one side only would shift every later value.
     */
    protected LiteRpcException(Parcel in) {
        super("");
        this.mOperationType = in.readString();
        this.mCode = in.readInt();
        this.mMsg = in.readString();
        this.mControl = in.readString();
        // Booleans are sent as one byte, 1 or 0, and any non-zero byte reads as true.
        this.mIsControlOwn = in.readByte() != 0;
        this.errorSource = in.readInt();
        this.isBgRpc = in.readByte() != 0;
        this.alert = in.readInt();
    }
    
    public LiteRpcException(){
        super("");
    }

    public LiteRpcException(String detailMessage) {
        super(detailMessage);
    }
    
    public LiteRpcException(Integer code, String detailMessage) {
        super(code, detailMessage);
    }

    public LiteRpcException(Integer code, Throwable throwable) {
        super(code, throwable);

    }
    
    /**
     * Used to turn an RpcException from the RPC layer into a form that can be parcelled; its
     * detail message is not carried over.
     */
    public LiteRpcException(RpcException rpcException) {
        super("");
        this.mOperationType = rpcException.getOperationType();
        this.mCode = rpcException.getCode();
        this.mMsg = rpcException.getMsg();
        this.mControl = rpcException.getControl();
        this.mIsControlOwn = rpcException.isControlOwn();
        this.errorSource = rpcException.getErrorSource();
        this.isBgRpc = rpcException.isBgRpc();
        this.alert = rpcException.getAlert();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mOperationType);
        dest.writeInt(this.mCode);
        dest.writeString(this.mMsg);
        dest.writeString(this.mControl);
        // Written as a byte because this form has only boolean read and write as bytes, decoded
        // with != 0 in the Parcel constructor.
        dest.writeByte(this.mIsControlOwn ? (byte) 1 : (byte) 0);
        dest.writeInt(this.errorSource);
        dest.writeByte(this.isBgRpc ? (byte) 1 : (byte) 0);
        dest.writeInt(this.alert);
    }

}
