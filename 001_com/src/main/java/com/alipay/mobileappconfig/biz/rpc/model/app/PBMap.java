package com.alipay.mobileappconfig.biz.rpc.model.app;

import com.alipay.mobile.common.rpc.ProtoCoder;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * One key and its value.
 */
public final class PBMap extends Message {

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String key;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String value;

    @Override
    public String toString() {
        return ProtoCoder.toString(this);
    }
}
