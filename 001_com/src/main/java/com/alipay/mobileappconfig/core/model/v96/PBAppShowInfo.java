package com.alipay.mobileappconfig.core.model.v96;

import com.alipay.mobile.common.rpc.ProtoCoder;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * How an app shows on one stage: its name, icon and texts there.
 */
public final class PBAppShowInfo extends Message {

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String appId;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String name;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String desc;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String slogan;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String icoUrl;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String bundleExtra;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public String stageExtProp;

    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public String stageSchemaUri;

    @ProtoField(tag = 9, type = Message.Datatype.BOOL)
    public Boolean display;

    @ProtoField(tag = 10, type = Message.Datatype.BOOL)
    public Boolean movable;

    @Override
    public String toString() {
        return ProtoCoder.toString(this);
    }
}
