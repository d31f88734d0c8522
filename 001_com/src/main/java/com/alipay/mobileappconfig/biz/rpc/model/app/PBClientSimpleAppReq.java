package com.alipay.mobileappconfig.biz.rpc.model.app;

import java.util.List;

import com.alipay.mobile.common.rpc.ProtoCoder;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Asks for the app names of the given stages.
 */
public final class PBClientSimpleAppReq extends Message {

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String platform;

    @ProtoField(tag = 2, type = Message.Datatype.BOOL)
    public Boolean pre;

    @ProtoField(label = Message.Label.REPEATED, tag = 3, type = Message.Datatype.STRING)
    public List<String> stageList;

    @Override
    public String toString() {
        return ProtoCoder.toString(this);
    }
}
