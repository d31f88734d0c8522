package com.alipay.mobileappconfig.core.model.v96;

import java.util.List;

import com.alipay.mobile.common.rpc.ProtoCoder;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Asks for the apps of the given stages.
 */
public final class PBStageInfoReq extends Message {

    @ProtoField(tag = 1)
    public PBBaseReq base;

    @ProtoField(label = Message.Label.REPEATED, tag = 2)
    public List<PBStageCode> stageCodes;

    @ProtoField(label = Message.Label.REPEATED, tag = 3)
    public List<PBAppVersion> appVersions;

    @ProtoField(tag = 4, type = Message.Datatype.ENUM)
    public PBRpcSceneType scene;

    @Override
    public String toString() {
        return ProtoCoder.toString(this);
    }
}
