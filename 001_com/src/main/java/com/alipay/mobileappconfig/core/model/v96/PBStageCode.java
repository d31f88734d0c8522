package com.alipay.mobileappconfig.core.model.v96;

import java.util.List;

import com.alipay.mobile.common.rpc.ProtoCoder;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * A parent stage and the child stages asked for under it.
 */
public final class PBStageCode extends Message {

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String parentStage;

    @ProtoField(label = Message.Label.REPEATED, tag = 2, type = Message.Datatype.STRING)
    public List<String> childStages;

    @Override
    public String toString() {
        return ProtoCoder.toString(this);
    }
}
