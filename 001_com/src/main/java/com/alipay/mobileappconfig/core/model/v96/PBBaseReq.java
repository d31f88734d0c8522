package com.alipay.mobileappconfig.core.model.v96;

import com.alipay.mobile.common.rpc.ProtoCoder;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * What every app-config query says about the client: platform, pre-release flag, screen width and where it is.
 */
public final class PBBaseReq extends Message {

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String platform;

    @ProtoField(tag = 2, type = Message.Datatype.BOOL)
    public Boolean pre;

    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public Integer width;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String city;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String province;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String country;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public String position;

    @Override
    public String toString() {
        return ProtoCoder.toString(this);
    }
}
