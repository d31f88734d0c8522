package com.alipay.mobileappconfig.biz.rpc.model.app;

import java.util.List;

import com.alipay.mobile.common.rpc.ProtoCoder;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * The stages asked for with their apps; resultCode 100 (or 206, partly) is success.
 */
public final class PBClientSimpleAppRes extends Message {

    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public Integer resultCode;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String resultMsg;

    @ProtoField(label = Message.Label.REPEATED, tag = 3)
    public List<PBClientSimpleStageView> stageList;

    @Override
    public String toString() {
        return ProtoCoder.toString(this);
    }
}
