package com.alipay.mobileappconfig.biz.rpc.model.app;

import java.util.List;

import com.alipay.mobile.common.rpc.ProtoCoder;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * A stage and its apps by name.
 */
public final class PBClientSimpleStageView extends Message {

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String stageCode;

    @ProtoField(label = Message.Label.REPEATED, tag = 2)
    public List<PBClientSimpleAppView> appList;

    @Override
    public String toString() {
        return ProtoCoder.toString(this);
    }
}
