/*
 * Carries the reply to a resource request as a Wire protobuf message: a success flag, a message
 * string, a repeated list of UnionResourceInfo entries, and one nested UnionResourceLimit. Fields
 * are set through the copy constructor or tag by tag through fillTagValue. equals and hashCode use
 * the tag order 1 to 4, and the hash is cached in the inherited hashCode field after the first
 * call.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class UnionResourceResult extends Message {
    public static final List<UnionResourceInfo> DEFAULT_INFO = Collections.emptyList();
    public static final String DEFAULT_MESSAGE = "";
    public static final Boolean DEFAULT_SUCCESS = Boolean.valueOf(false);
    public static final int TAG_INFO = 3;
    public static final int TAG_LIMIT = 4;
    public static final int TAG_MESSAGE = 2;
    public static final int TAG_SUCCESS = 1;
    @ProtoField(label = Message.Label.REPEATED, tag = 3)
    public List<UnionResourceInfo> info;
    @ProtoField(tag = 4)
    public UnionResourceLimit limit;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String message;
    @ProtoField(tag = 1, type = Message.Datatype.BOOL)
    public Boolean success;

    public UnionResourceResult() {
    }

    /**
     * Only the info list passes through copyOf. limit refers to the same UnionResourceLimit object
     * as the source's.
     */
    public UnionResourceResult(UnionResourceResult builder) {
        super();
        if (builder != null) {
            this.success = builder.success;
            this.message = builder.message;
            this.info = copyOf(builder.info);
            this.limit = builder.limit;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof UnionResourceResult)) {
            return false;
        }
        UnionResourceResult o = (UnionResourceResult) other;
        return equals(this.success, o.success) && equals(this.message, o.message) && equals(this.info, o.info)
                && equals(this.limit, o.limit);
    }

    // Sets the field with the given proto tag; unknown tags are ignored.
    public final UnionResourceResult fillTagValue(int tag, Object value) {
        switch (tag) {
            case 1:
                this.success = (Boolean) value;
                break;
            case 2:
                this.message = (String) value;
                break;
            case 3:
                // An info value that is not a List throws ClassCastException. The stored list
                // comes from immutableCopyOf.
                this.info = immutableCopyOf((List) value);
                break;
            case 4:
                this.limit = (UnionResourceLimit) value;
                break;
        }
        return this;
    }

    @Override
    public final int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        int i;
        // Take success TRUE with the other fields null. Boolean.TRUE.hashCode() is 1231, so ((1231
        // * 37 + 0) * 37 + 1) * 37 + 0 = 62353880, where the 1 is the term for a null info list.
        int hashCode = (((((this.success != null ? this.success.hashCode() : 0) * 37) + (this.message != null ? this.message.hashCode() : 0)) * 37) + (this.info != null ? this.info.hashCode() : 1)) * 37;
        if (this.limit != null) {
            i = this.limit.hashCode();
        } else {
            i = 0;
        }
        result = hashCode + i;
        this.hashCode = result;
        return result;
    }

}
