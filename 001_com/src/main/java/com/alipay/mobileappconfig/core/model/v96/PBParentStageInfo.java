package com.alipay.mobileappconfig.core.model.v96;

import java.util.List;

import com.alipay.mobile.common.rpc.ProtoCoder;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * A parent stage: how its apps show and its child stages.
 */
public final class PBParentStageInfo extends Message {

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String stageCode;

    @ProtoField(label = Message.Label.REPEATED, tag = 2)
    public List<PBAppShowInfo> appShowInfos;

    @ProtoField(label = Message.Label.REPEATED, tag = 3)
    public List<PBChildStageInfo> childStageInfos;

    @Override
    public String toString() {
        return ProtoCoder.toString(this);
    }
}
