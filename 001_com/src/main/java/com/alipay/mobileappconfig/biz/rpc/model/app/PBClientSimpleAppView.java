package com.alipay.mobileappconfig.biz.rpc.model.app;

import com.alipay.mobile.common.rpc.ProtoCoder;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * An app of a stage by id and name.
 */
public final class PBClientSimpleAppView extends Message {

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String appId;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String appName;

    @Override
    public String toString() {
        return ProtoCoder.toString(this);
    }
}
