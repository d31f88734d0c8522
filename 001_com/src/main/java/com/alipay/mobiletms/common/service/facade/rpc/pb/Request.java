/*
 * Wire protobuf message with one string field, birdParams, at tag 1. It starts empty and is filled
 * through fillTagValue or copied from another instance. equals and hashCode look only at that
 * field.
 */
package com.alipay.mobiletms.common.service.facade.rpc.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class Request extends Message {

    public static final String DEFAULT_BIRDPARAMS = "";

    public static final int TAG_BIRDPARAMS = 1;

    /**
     * 天网参数
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String birdParams;

    public Request() {
    }

    /**
     * A null source leaves birdParams null, which gives the same state as the no-argument
     * constructor.
     */
    public Request(Request builder) {
        super();
        if (builder == null) {
            return;
        }
        this.birdParams = builder.birdParams;
    }

    @Override
    public final boolean equals(Object that) {
        if (that == this)
            return true;
        if (!(that instanceof Request))
            return false;
        Request o = (Request)that;
        return equals(birdParams, o.birdParams);
    }

    @Override
    public final int hashCode() {
        // The hashCode field inherited from Message acts as a cache. When birdParams is null the
        // result is 0, so it counts as not yet computed and is worked out again on every call.
        int result = hashCode;
        if (result == 0) {
            result = (birdParams != null ? birdParams.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Unknown tags are ignored and the same instance is returned. A non-String value for tag 1
     * throws ClassCastException.
     */
    public final Request fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_BIRDPARAMS:
                birdParams = (String) value;
                return this;
            default:
                return this;
        }
    }
}
