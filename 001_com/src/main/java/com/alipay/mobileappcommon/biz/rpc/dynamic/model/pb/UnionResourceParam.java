/*
 * Holds one resource query entry as a Wire protobuf message, and UnionResourceRequest carries a
 * list of these under tag 15. It has seven fields on tags 1 to 7: an enum bizType, the strings
 * updateVersion, issueDesc and business, an int checkNew, and two repeated lists (UUID strings and
 * UnionResourceIdv entries). Values come in through the copy constructor or one tag at a time
 * through fillTagValue. equals and hashCode walk the fields in tag order. hashCode caches its
 * result, so any field changed after the first hashCode call leaves a stale hash.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class UnionResourceParam extends Message {
    /**
     * The no-arg constructor does not write these defaults into the fields, so every field stays
     * null until it is set.
     */
    public static final UnionResourceBizType DEFAULT_BIZTYPE = UnionResourceBizType.UNKNOWN;
    public static final String DEFAULT_BUSINESS = "";
    public static final Integer DEFAULT_CHECKNEW = Integer.valueOf(0);
    public static final String DEFAULT_ISSUEDESC = "";
    public static final List<UnionResourceIdv> DEFAULT_RESOURCEIDV = Collections.emptyList();
    public static final String DEFAULT_UPDATEVERSION = "";
    public static final List<String> DEFAULT_UUID = Collections.emptyList();
    public static final int TAG_BIZTYPE = 1;
    public static final int TAG_BUSINESS = 5;
    public static final int TAG_CHECKNEW = 7;
    public static final int TAG_ISSUEDESC = 4;
    public static final int TAG_RESOURCEIDV = 6;
    public static final int TAG_UPDATEVERSION = 3;
    public static final int TAG_UUID = 2;
    @ProtoField(tag = 1, type = Message.Datatype.ENUM)
    public UnionResourceBizType bizType;
    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String business;
    @ProtoField(tag = 7, type = Message.Datatype.INT32)
    public Integer checkNew;
    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String issueDesc;
    @ProtoField(label = Message.Label.REPEATED, tag = 6)
    public List<UnionResourceIdv> resourceIdv;
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String updateVersion;
    @ProtoField(label = Message.Label.REPEATED, tag = 2, type = Message.Datatype.STRING)
    public List<String> UUID;

    public UnionResourceParam() {
    }

    /**
     * Scalar and enum fields are shared by reference, and both lists pass through the base class
     * copyOf. A null argument yields an instance with every field null.
     */
    public UnionResourceParam(UnionResourceParam builder) {
        super();
        if (builder != null) {
            this.bizType = builder.bizType;
            this.UUID = copyOf(builder.UUID);
            this.updateVersion = builder.updateVersion;
            this.issueDesc = builder.issueDesc;
            this.business = builder.business;
            this.resourceIdv = copyOf(builder.resourceIdv);
            this.checkNew = builder.checkNew;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof UnionResourceParam)) {
            return false;
        }
        UnionResourceParam o = (UnionResourceParam) other;
        // Compares the fields in tag order through the inherited two-argument equals helper and
        // stops at the first mismatch.
        return equals(this.bizType, o.bizType) && equals(this.UUID, o.UUID)
                && equals(this.updateVersion, o.updateVersion) && equals(this.issueDesc, o.issueDesc)
                && equals(this.business, o.business) && equals(this.resourceIdv, o.resourceIdv)
                && equals(this.checkNew, o.checkNew);
    }

    // Sets the field with the given proto tag; unknown tags are ignored.
    public final UnionResourceParam fillTagValue(int tag, Object value) {
        // A value whose type does not match the tag's field throws ClassCastException at the cast.
        // Lists go through immutableCopyOf here, not the copyOf that the copy constructor uses.
        switch (tag) {
            case 1:
                this.bizType = (UnionResourceBizType) value;
                break;
            case 2:
                this.UUID = immutableCopyOf((List) value);
                break;
            case 3:
                this.updateVersion = (String) value;
                break;
            case 4:
                this.issueDesc = (String) value;
                break;
            case 5:
                this.business = (String) value;
                break;
            case 6:
                this.resourceIdv = immutableCopyOf((List) value);
                break;
            case 7:
                this.checkNew = (Integer) value;
                break;
        }
        return this;
    }

    @Override
    public final int hashCode() {
        // The inherited hashCode field caches the result, and 0 means not yet computed. A hash
        // that really is 0 is recomputed on every call.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        int i;
        // Each step multiplies by 37 and adds the next field's hash. Null scalars add 0, but null
        // lists add 1, the same value List.hashCode gives an empty list, so a null list and an
        // empty list contribute alike.
        int hashCode = (((((((((((this.bizType != null ? this.bizType.hashCode() : 0) * 37) + (this.UUID != null ? this.UUID.hashCode() : 1)) * 37) + (this.updateVersion != null ? this.updateVersion.hashCode() : 0)) * 37) + (this.issueDesc != null ? this.issueDesc.hashCode() : 0)) * 37) + (this.business != null ? this.business.hashCode() : 0)) * 37) + (this.resourceIdv != null ? this.resourceIdv.hashCode() : 1)) * 37;
        if (this.checkNew != null) {
            i = this.checkNew.hashCode();
        } else {
            i = 0;
        }
        result = hashCode + i;
        this.hashCode = result;
        return result;
    }

}
