/*
 * Wire protobuf message with two optional integers, waittime and randomtime, on tags 1 and 2. It
 * has the same copy constructor, per-field equality, cached hash and tag-based setter as the other
 * messages here.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UnionResourceLimit extends Message {

	/**
	 * Both defaults are 0, but the fields start null and this class never writes the constants
	 * into them.
	 */
	public static final Integer DEFAULT_WAITTIME = 0;
	public static final Integer DEFAULT_RANDOMTIME = 0;

    public static final int TAG_WAITTIME = 1;
    public static final int TAG_RANDOMTIME = 2;

	@ProtoField(tag = TAG_WAITTIME, type = Message.Datatype.INT32)
	public Integer waittime;
    
	@ProtoField(tag = TAG_RANDOMTIME, type = Message.Datatype.INT32)
	public Integer randomtime;
    
    public UnionResourceLimit() {
		super();
	}

	public UnionResourceLimit(UnionResourceLimit src) {
        super();
        if (src == null) {
        	return;
        }

        this.waittime = src.waittime;
        this.randomtime = src.randomtime;
    }
	
	@Override
	public boolean equals(Object other) {
		if(other == this)return true;
		if(!(other instanceof UnionResourceLimit))return false;
		UnionResourceLimit o=(UnionResourceLimit)other;
		if(!equals(waittime,o.waittime))return false;
		if(!equals(randomtime,o.randomtime))return false;
		return true;
	}

	@Override
	public int hashCode() {
        int result = hashCode;
        if (result == 0) {
        	// With waittime 2 and randomtime 5 the hash is 2 * 37 + 5 = 79; both zero or both null
        	// give 0, which reads as unset and is recomputed on each call.
        	result = (waittime != null ? waittime.hashCode() : 0) * 37
        	+ (randomtime != null ? randomtime.hashCode() : 0);
	        hashCode = result;
        }
        return result;
	}
	
	public UnionResourceLimit fillTagValue(int tag, Object value) {
		switch (tag) {
		case TAG_WAITTIME:
			this.waittime = (Integer)value;
			break;
		case TAG_RANDOMTIME:
			this.randomtime = (Integer)value;
			break;
		}
		return this;
	}
}
