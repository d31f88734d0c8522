/*
 * Wire protobuf message carrying one string key and one string value on tags 1 and 2, with a copy
 * constructor, field-by-field equality, a cached hash and tag-driven field setting.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UnionExtraData extends Message {

	public static final String DEFAULT_KEY = "";
	public static final String DEFAULT_VALUE = "";

	public static final int TAG_KEY = 1;
	public static final int TAG_VALUE = 2;
	
    @ProtoField(tag = TAG_KEY, type = Message.Datatype.STRING)
    public String key;

    @ProtoField(tag = TAG_VALUE, type = Message.Datatype.STRING)
    public String value;
    
    public UnionExtraData() {
		super();
	}

	public UnionExtraData(UnionExtraData src) {
        super();
        if (src == null) {
        	return;
        }

        this.key = src.key;
        this.value = src.value;
    }
	
	@Override
	public boolean equals(Object other) {
		if(other == this)return true;
		if(!(other instanceof UnionExtraData))return false;
		UnionExtraData o=(UnionExtraData)other;
		if(!equals(key,o.key))return false;
		if(!equals(value,o.value))return false;
		return true;
	}

	@Override
	public int hashCode() {
        // Zero in the inherited cache means not yet computed; key "a" (hash 97) with a null value
        // gives 97 * 37 + 0 = 3589, while two null fields give 0 and are recomputed on each call.
        int result = hashCode;
        if (result == 0) {
        	result = (key != null ? key.hashCode() : 0) * 37
        	+ (value != null ? value.hashCode() : 0);
	        hashCode = result;
        }
        return result;
	}
	
	/**
	 * Unknown tags change nothing and the same instance is returned; a value of the wrong type
	 * throws ClassCastException.
	 */
	public UnionExtraData fillTagValue(int tag, Object value) {
		switch (tag) {
		case TAG_KEY:
			this.key = (String)value;
			break;
		case TAG_VALUE:
			this.value = (String)value;
			break;
		}
		return this;
	}
}
