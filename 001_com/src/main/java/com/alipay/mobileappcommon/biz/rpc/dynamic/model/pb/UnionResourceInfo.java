/*
 * Wire protobuf message describing the outcome for one business type: a success flag, message
 * text, version, rollback flag, a repeated list of UnionResourceItem entries and a quick-rollback
 * integer. Fields start null, and the DEFAULT_ constants are separate values that this class does
 * not write into them. Copying, equality and hashing cover all seven fields, and fillTagValue sets
 * one field chosen by its protobuf tag.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class UnionResourceInfo extends Message {

	public static final UnionResourceBizType DEFAULT_BIZTYPE = UnionResourceBizType.UNKNOWN;
	public static final Boolean DEFAULT_SUCCESS = false;
	public static final String DEFAULT_MESSAGE = "";
    public static final String DEFAULT_VERSION = "";
    public static final Boolean DEFAULT_ROLLBACK = false;
	/**
	 * Collections.emptyList is immutable and shared, so nothing may be added to this constant.
	 */
	public static final List<UnionResourceItem> DEFAULT_ITEM = Collections.emptyList();
    public static final Integer DEFAULT_QUICKROLLBACK = 0;

    public static final int TAG_BIZTYPE = 1;
    public static final int TAG_SUCCESS = 2;
    public static final int TAG_MESSAGE = 3;
    public static final int TAG_VERSION = 4;
	public static final int TAG_ROLLBACK = 5;
	public static final int TAG_ITEM = 6;
	public static final int TAG_QUICKROLLBACK = 7;

    @ProtoField(tag = TAG_BIZTYPE, type = Message.Datatype.ENUM)
    public UnionResourceBizType bizType;
    
    @ProtoField(tag = TAG_SUCCESS, type = Message.Datatype.BOOL)
    public Boolean success;

    @ProtoField(tag = TAG_MESSAGE, type = Message.Datatype.STRING)
    public String message;
    
    @ProtoField(tag = TAG_VERSION, type = Message.Datatype.STRING)
    public String version;

	@ProtoField(tag = TAG_ROLLBACK, type = Message.Datatype.BOOL)
	public Boolean rollback;

    /**
     * Repeated field holding UnionResourceItem messages; the code here replaces the list as a
     * whole and never appends to it.
     */
    @ProtoField(tag = TAG_ITEM, label = Message.Label.REPEATED)
	public List<UnionResourceItem> item;
    
    @ProtoField(tag = TAG_QUICKROLLBACK, type = Message.Datatype.INT32)
    public Integer quickRollback;
    
    public UnionResourceInfo() {
		super();
	}

	public UnionResourceInfo(UnionResourceInfo src) {
        super();
        if (src == null) {
        	return;
        }

        this.bizType = src.bizType;
        this.success = src.success;
        this.message = src.message;
        this.version = src.version;
        this.rollback = src.rollback;
        // Only the list goes through the copyOf helper; the other fields keep the source's
        // references, which are boxed values, strings or an enum.
        this.item = copyOf(src.item);
        this.quickRollback = src.quickRollback;
    }
	
	@Override
	public boolean equals(Object other) {
		if(other == this)return true;
		if(!(other instanceof UnionResourceInfo))return false;
		UnionResourceInfo o=(UnionResourceInfo)other;
		if(!equals(bizType,o.bizType))return false;
		if(!equals(success,o.success))return false;
		if(!equals(message,o.message))return false;
		if(!equals(version,o.version))return false;
		if(!equals(rollback,o.rollback))return false;
		if(!equals(item,o.item))return false;
		if(!equals(quickRollback,o.quickRollback))return false;
		return true;
	}

	@Override
	public int hashCode() {
        int result = hashCode;
        if (result == 0) {
        	result = (bizType != null ? bizType.hashCode() : 0);
        	result = result * 37 + (success != null ? success.hashCode() : 0);
        	result = result * 37 + (message != null ? message.hashCode() : 0);
        	result = result * 37 + (version != null ? version.hashCode() : 0);
			result = result * 37 + (rollback != null ? rollback.hashCode() : 0);
			// A null list contributes 1, the same value an empty list hashes to under the List
			// contract, so null and empty hash alike even though equals tells them apart.
			result = result * 37 + (item != null ? item.hashCode() : 1);
			result = result * 37 + (quickRollback != null ? quickRollback.hashCode() : 0);
	        hashCode = result;
        }
        return result;
	}
	
	/**
	 * Casts the value to the field's type, so a mismatched value throws ClassCastException;
	 * unknown tags are ignored and the same instance is returned for chaining.
	 */
	public UnionResourceInfo fillTagValue(int tag, Object value) {
		switch (tag) {
		case TAG_BIZTYPE:
			this.bizType = (UnionResourceBizType)value;
			break;
		case TAG_SUCCESS:
			this.success = (Boolean)value;
			break;
		case TAG_MESSAGE:
			this.message = (String)value;
			break;
		case TAG_VERSION:
			this.version = (String)value;
			break;
		case TAG_ROLLBACK:
			this.rollback = (Boolean)value;
			break;
		case TAG_ITEM:
			// The incoming list is stored through immutableCopyOf, a different base helper from
			// the copyOf used by the copy constructor.
			this.item = immutableCopyOf((List<UnionResourceItem>)value);
			break;
		case TAG_QUICKROLLBACK:
			this.quickRollback = (Integer)value;
			break;
		}
		return this;
	}
}
