package com.alipay.mobileappconfig.core.model.v96;

import java.util.List;

import com.alipay.mobile.common.rpc.ProtoCoder;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * The records of the apps asked for.
 */
public final class PBAppBaseInfoRes extends Message {

    @ProtoField(tag = 1)
    public PBBaseRes base;

    @ProtoField(label = Message.Label.REPEATED, tag = 2)
    public List<PBAppBaseInfo> appBaseInfos;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String locale;

    @Override
    public String toString() {
        return ProtoCoder.toString(this);
    }
}
