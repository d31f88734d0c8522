/*
 * Defines a Wire protobuf message with five optional string fields under tags 1 to 5. It can be
 * filled by the copy constructor or one field at a time through fillTagValue. Equality and the
 * cached hash both cover all five fields.
 */
package com.alipay.pushcore.biz.service.impl.rpc.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ClickLog extends Message {

    /**
     * Nothing here assigns these defaults, so fields left unset stay null.
     */
    public static final String DEFAULT_CLIENTID = "";
    public static final String DEFAULT_USERID = "";
    public static final String DEFAULT_K = "";
    public static final String DEFAULT_OSTYPE = "";
    public static final String DEFAULT_EXT = "";

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String clientId;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String userId;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String k;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String osType;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String ext;

    public ClickLog() {
    }

    /**
     * A null argument leaves all five fields null. Otherwise the string references are shared with
     * the source.
     */
    public ClickLog(ClickLog builder) {
        super();
        if (builder == null) {
            return;
        }
        this.clientId = builder.clientId;
        this.userId = builder.userId;
        this.k = builder.k;
        this.osType = builder.osType;
        this.ext = builder.ext;
    }

    /**
     * Unknown tags are ignored, and a non-String value throws ClassCastException. The method
     * returns this so calls can be chained.
     */
    public final ClickLog fillTagValue(int tag, Object object) {
        switch (tag) {
            case TAG_CLIENTID:
                clientId = (String) object;
                break;
            case TAG_USERID:
                userId = (String) object;
                break;
            case TAG_K:
                k = (String) object;
                break;
            case TAG_OSTYPE:
                osType = (String) object;
                break;
            case TAG_EXT:
                ext = (String) object;
                break;
        }
        return this;
    }

    @Override
    public final boolean equals(Object message) {
        if (message == this) {
            return true;
        }
        if (!(message instanceof ClickLog)) {
            return false;
        }
        ClickLog o = (ClickLog) message;
        // Field-by-field comparison using the null-safe equals inherited from Message.
        return equals(clientId, o.clientId)
                && equals(userId, o.userId)
                && equals(k, o.k)
                && equals(osType, o.osType)
                && equals(ext, o.ext);
    }

    @Override
    public final int hashCode() {
        // The hash is cached in the inherited hashCode field, and 0 means not yet computed.
        int result = hashCode;
        if (result == 0) {
            // For example, if only clientId is set, with hash a, the result is a times 37 to the
            // fourth power.
            result = clientId != null ? clientId.hashCode() : 0;
            result = result * 37 + (userId != null ? userId.hashCode() : 0);
            result = result * 37 + (k != null ? k.hashCode() : 0);
            result = result * 37 + (osType != null ? osType.hashCode() : 0);
            result = result * 37 + (ext != null ? ext.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final int TAG_CLIENTID = 1;
    public static final int TAG_USERID = 2;
    public static final int TAG_K = 3;
    public static final int TAG_OSTYPE = 4;
    public static final int TAG_EXT = 5;
}
