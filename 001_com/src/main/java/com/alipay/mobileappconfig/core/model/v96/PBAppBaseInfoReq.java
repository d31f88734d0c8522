package com.alipay.mobileappconfig.core.model.v96;

import java.util.List;

import com.alipay.mobile.common.rpc.ProtoCoder;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Asks for the records of the given apps.
 */
public final class PBAppBaseInfoReq extends Message {

    @ProtoField(tag = 1)
    public PBBaseReq base;

    @ProtoField(label = Message.Label.REPEATED, tag = 2, type = Message.Datatype.STRING)
    public List<String> appIds;

    @Override
    public String toString() {
        return ProtoCoder.toString(this);
    }
}
