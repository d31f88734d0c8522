/*
 * Defines a Wire protobuf message with four optional string fields under tags 1 to 4. Fields are
 * set by the copy constructor or by fillTagValue. Equality and the cached hash cover all four
 * fields. It is the only model here that overrides toString.
 */
package com.alipay.pushcore.biz.service.impl.rpc.model;

import com.alipay.mobile.common.rpc.ProtoCoder;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class PushRegIdModel extends Message {

    /**
     * None of these defaults is assigned in this class, so unset fields stay null.
     */
    public static final String DEFAULT_PRINCIPALID = "";
    public static final String DEFAULT_APPID = "";
    public static final String DEFAULT_CLIENTID = "";
    public static final String DEFAULT_REGID = "";

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String principalId;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String appId;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String clientId;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String regId;

    public PushRegIdModel() {
    }

    /**
     * A null argument gives an all-null instance. Otherwise the references are copied as they are.
     */
    public PushRegIdModel(PushRegIdModel builder) {
        super();
        if (builder == null) {
            return;
        }
        this.principalId = builder.principalId;
        this.appId = builder.appId;
        this.clientId = builder.clientId;
        this.regId = builder.regId;
    }

    /**
     * Ignores tags other than 1 to 4, and casts each value to String.
     */
    public final PushRegIdModel fillTagValue(int tag, Object object) {
        switch (tag) {
            case TAG_PRINCIPALID:
                principalId = (String) object;
                break;
            case TAG_APPID:
                appId = (String) object;
                break;
            case TAG_CLIENTID:
                clientId = (String) object;
                break;
            case TAG_REGID:
                regId = (String) object;
                break;
        }
        return this;
    }

    @Override
    public final boolean equals(Object message) {
        if (message == this) {
            return true;
        }
        if (!(message instanceof PushRegIdModel)) {
            return false;
        }
        PushRegIdModel o = (PushRegIdModel) message;
        // Null-safe comparison of all four fields, through the equals helper inherited from
        // Message.
        return equals(principalId, o.principalId)
                && equals(appId, o.appId)
                && equals(clientId, o.clientId)
                && equals(regId, o.regId);
    }

    @Override
    public final int hashCode() {
        // The cached value 0 counts as not computed, so a message with all fields null recomputes
        // its hash on every call.
        int result = hashCode;
        if (result == 0) {
            result = principalId != null ? principalId.hashCode() : 0;
            result = result * 37 + (appId != null ? appId.hashCode() : 0);
            result = result * 37 + (clientId != null ? clientId.hashCode() : 0);
            result = result * 37 + (regId != null ? regId.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Returns the text form built by ProtoCoder.toString.
        return ProtoCoder.toString(this);
    }

    public static final int TAG_PRINCIPALID = 1;
    public static final int TAG_APPID = 2;
    public static final int TAG_CLIENTID = 3;
    public static final int TAG_REGID = 4;
}
