package com.alipay.mobileappconfig.core.model.v96;

import com.alipay.mobile.common.rpc.ProtoCoder;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * An app the client holds and the version it holds.
 */
public final class PBAppVersion extends Message {

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String appId;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String version;

    @Override
    public String toString() {
        return ProtoCoder.toString(this);
    }
}
