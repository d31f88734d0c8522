/*
 * Defines a Wire protobuf message with a single 32-bit integer field, resultStatus, under tag 1,
 * plus the same copy, set-by-tag, equality and cached-hash members as the other models.
 */
package com.alipay.pushcore.biz.service.impl.rpc.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class RpcResponse extends Message {

    /**
     * This default is not assigned anywhere in this class, so resultStatus starts as null, not
     * 100.
     */
    public static final Integer DEFAULT_RESULTSTATUS = 100;

    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public Integer resultStatus;

    public RpcResponse() {
    }

    public RpcResponse(RpcResponse builder) {
        super();
        if (builder == null) {
            return;
        }
        this.resultStatus = builder.resultStatus;
    }

    /**
     * Only tag 1 has an effect, and the value must be an Integer.
     */
    public final RpcResponse fillTagValue(int tag, Object object) {
        switch (tag) {
            case TAG_RESULTSTATUS:
                resultStatus = (Integer) object;
                break;
        }
        return this;
    }

    @Override
    public final boolean equals(Object message) {
        if (message == this) {
            return true;
        }
        if (!(message instanceof RpcResponse)) {
            return false;
        }
        RpcResponse o = (RpcResponse) message;
        return equals(resultStatus, o.resultStatus);
    }

    @Override
    public final int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // An Integer hashes to its own value, so a status of 100 gives 100. A status of 0,
            // like null, gives 0 and is never cached.
            result = resultStatus != null ? resultStatus.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final int TAG_RESULTSTATUS = 1;
}
