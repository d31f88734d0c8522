package com.alipay.mobileappconfig.core.model.v96;

import com.alipay.mobile.common.rpc.ProtoCoder;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * The result of an app-config query: resultCode 100 is success.
 */
public final class PBBaseRes extends Message {

    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public Integer resultCode;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String resultMsg;

    @Override
    public String toString() {
        return ProtoCoder.toString(this);
    }
}
