/*
 * Wire protobuf form of a string-to-string map, stored as a repeated list of EntryStringString at
 * tag 1; it is the type of CampTriggerReqPB's extInfo. Nothing here checks keys, so duplicate keys
 * and their order stay exactly as given in the list.
 */
package com.alipay.promoprod.biz.campaign.rpc.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class MapStringString extends Message {

    public static final List<EntryStringString> DEFAULT_ENTRIES = Collections.emptyList();

    public static final int TAG_ENTRIES = 1;

    @ProtoField(label = Message.Label.REPEATED, tag = 1)
    public List<EntryStringString> entries;

    public MapStringString() {
    }

    public MapStringString(MapStringString builder) {
        super();
        if (builder == null) {
            return;
        }
        // A null source leaves entries null, the same state as the no-argument constructor.
        this.entries = copyOf(builder.entries);
    }

    @Override
    public final boolean equals(Object that) {
        if (that == this)
            return true;
        if (!(that instanceof MapStringString))
            return false;
        MapStringString o = (MapStringString)that;
        return equals(entries, o.entries);
    }

    @Override
    public final int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Null entries hash to 1, matching an empty list, so the two collide. Because 1 is
            // nonzero, the value stays cached.
            result = (entries != null ? entries.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public final MapStringString fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_ENTRIES:
                // The value must be a List, or a ClassCastException is thrown here. Its elements
                // are not checked to be EntryStringString at this point.
                entries = immutableCopyOf((List) value);
                return this;
            default:
                return this;
        }
    }
}
