package com.alipay.mobileappconfig.core.model.v96;

import com.alipay.mobileappconfig.biz.rpc.model.app.PBMap;
import java.util.List;

import com.alipay.mobile.common.rpc.ProtoCoder;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * A child stage: its apps in order and its settings.
 */
public final class PBChildStageInfo extends Message {

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String stageCode;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String stageName;

    @ProtoField(label = Message.Label.REPEATED, tag = 3, type = Message.Datatype.STRING)
    public List<String> appIds;

    @ProtoField(tag = 4, type = Message.Datatype.BOOL)
    public Boolean isRuleDegrade;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String dataversion;

    @ProtoField(label = Message.Label.REPEATED, tag = 6)
    public List<PBMap> configMap;

    @ProtoField(label = Message.Label.REPEATED, tag = 7, type = Message.Datatype.STRING)
    public List<String> shades;

    @Override
    public String toString() {
        return ProtoCoder.toString(this);
    }
}
