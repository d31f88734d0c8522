/*
 * Wire protobuf key-value entry of two strings, key at tag 1 and value at tag 2, used as the
 * element of MapStringString's repeated entries. Equality and the cached hash cover both fields,
 * and copying or filling by tag sets them one at a time.
 */
package com.alipay.promoprod.biz.campaign.rpc.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class EntryStringString extends Message {

    public static final String DEFAULT_KEY = "";

    public static final String DEFAULT_VALUE = "";

    public static final int TAG_KEY = 1;

    public static final int TAG_VALUE = 2;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String key;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String value;

    public EntryStringString() {
    }

    /**
     * A null source leaves both key and value null.
     */
    public EntryStringString(EntryStringString builder) {
        super();
        if (builder == null) {
            return;
        }
        this.key = builder.key;
        this.value = builder.value;
    }

    @Override
    public final boolean equals(Object that) {
        if (that == this)
            return true;
        if (!(that instanceof EntryStringString))
            return false;
        EntryStringString o = (EntryStringString)that;
        return equals(key, o.key) && equals(value, o.value);
    }

    @Override
    public final int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: a key whose hash is k and a null value give k*37. If both are null the
            // result is 0, which is never kept as cached.
            result = (key != null ? key.hashCode() : 0);
            result = result * 37 + (value != null ? value.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public final EntryStringString fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_KEY:
                key = (String) value;
                return this;
            case TAG_VALUE:
                // The parameter named value shadows the field, so this. is required here. Without
                // it, the assignment would write to the parameter and leave the field null.
                this.value = (String) value;
                return this;
            default:
                return this;
        }
    }
}
