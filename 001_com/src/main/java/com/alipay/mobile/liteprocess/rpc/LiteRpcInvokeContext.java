/*
 * Carries the settings and headers of an RPC invocation across processes by making
 * InnerRpcInvokeContext parcelable. The copy constructor takes every field from an existing
 * context, and writeToParcel and the Parcel constructor then move the same values through a Parcel
 * in one fixed order. Header maps travel as an entry count followed by alternating key and value
 * strings. The nullable Boolean options go through writeValue and readValue so that null survives.
 * The interceptor list is taken by the copy constructor but is not written to the Parcel, so it
 * does not reach the other side.
 */
package com.alipay.mobile.liteprocess.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.mobile.common.rpc.transport.InnerRpcInvokeContext;

import java.util.HashMap;
import java.util.Map;

public class LiteRpcInvokeContext extends InnerRpcInvokeContext implements Parcelable {
    public static final Creator<LiteRpcInvokeContext> CREATOR = new Creator<LiteRpcInvokeContext>() {
        public final LiteRpcInvokeContext createFromParcel(Parcel parcel) {
            return new LiteRpcInvokeContext(parcel);
        }

        public final LiteRpcInvokeContext[] newArray(int i) {
            return new LiteRpcInvokeContext[i];
        }
    };
    
    public LiteRpcInvokeContext(){}
    
    /**
     * Must read in exactly the order writeToParcel writes: timeout, gateway URL, request headers,
     * compress, app key, resetCookie, bgRpc, response header, allowRetry, then four flag bytes.
     */
    protected LiteRpcInvokeContext(Parcel in) {
        this.timeout = in.readLong();
        this.gwUrl = in.readString();
        int size = in.readInt();
        // For example, a written count of 2 followed by k1, v1, k2, v2 gives a two-entry map after
        // two passes of the loop.
        this.requestHeaders = new HashMap(size);
        for(int i = 0; i < size; i++){
            String key = in.readString();
            String value = in.readString();
            this.requestHeaders.put(key, value);
        }
        // readValue is used because the field may be null; it returns null for a written null, so
        // the unboxed default is not forced.
        this.compress = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.appKey = in.readString();
        this.resetCookie = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.bgRpc = (Boolean) in.readValue(Boolean.class.getClassLoader());
        int responseHeaderSize = in.readInt();
        this.responseHeader = new HashMap(responseHeaderSize);
        for(int i = 0; i < responseHeaderSize; i++){
            String key = in.readString();
            String value = in.readString();
            this.responseHeader.put(key, value);
        }
        this.allowRetry = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // These four flags were written as plain bytes, so any non-zero byte reads as true.
        this.isUrgent = in.readByte() != 0;
        this.isRpcV2 = in.readByte() != 0;
        this.allowBgLogin = in.readByte() != 0;
        this.allowNonNet = in.readByte() != 0;
    }
    
    /**
     * The header maps and interceptor list are assigned by reference, so this context shares those
     * objects with the source instead of holding copies.
     */
    public LiteRpcInvokeContext(InnerRpcInvokeContext innerRpcInvokeContext){
         this.timeout = innerRpcInvokeContext.timeout;
         this.gwUrl = innerRpcInvokeContext.gwUrl;
         this.requestHeaders = innerRpcInvokeContext.requestHeaders;
         this.compress = innerRpcInvokeContext.compress;
         this.appKey = innerRpcInvokeContext.appKey;
         this.resetCookie = innerRpcInvokeContext.resetCookie;
         this.bgRpc = innerRpcInvokeContext.bgRpc;
         this.responseHeader = innerRpcInvokeContext.responseHeader;
         this.allowRetry = innerRpcInvokeContext.allowRetry;
         this.isUrgent = innerRpcInvokeContext.isUrgent;
         this.isRpcV2 = innerRpcInvokeContext.isRpcV2;
         this.allowBgLogin = innerRpcInvokeContext.allowBgLogin;
         this.allowNonNet = innerRpcInvokeContext.allowNonNet;
         this.rpcInterceptorList = innerRpcInvokeContext.getRpcInterceptorList();
    }
    

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timeout);
        dest.writeString(this.gwUrl);
        // A null map is replaced with an empty one so a count of 0 can be written. The reader
        // always gets a map, never null, and this object is changed as a side effect.
        if(null == this.requestHeaders)
            this.requestHeaders = new HashMap();
        dest.writeInt(this.requestHeaders.size());
        for(Map.Entry<String,String> entry : this.requestHeaders.entrySet()){
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        // This is paired with readValue on the reading side, which keeps a null Boolean distinct
        // from false.
        dest.writeValue(this.compress);
        dest.writeString(this.appKey);
        dest.writeValue(this.resetCookie);
        dest.writeValue(this.bgRpc);
        if(null == this.responseHeader)
            this.responseHeader = new HashMap();
        dest.writeInt(this.responseHeader.size());
        for(Map.Entry<String,String> entry : this.responseHeader.entrySet()){
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeValue(this.allowRetry);
        // Primitive flags go as single bytes because this form has only boolean read and write as
        // bytes.
        dest.writeByte(this.isUrgent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRpcV2 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowBgLogin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowNonNet ? (byte) 1 : (byte) 0);
    }
}
