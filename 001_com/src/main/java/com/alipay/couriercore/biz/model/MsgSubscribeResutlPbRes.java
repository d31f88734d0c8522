package com.alipay.couriercore.biz.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

/**
 * Answer of the subscription query: the user's message types and their switches.
 */
public final class MsgSubscribeResutlPbRes extends Message {
    @ProtoField(tag = 1, type = Message.Datatype.BOOL)
    public Boolean success;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String resultDesc;
    @ProtoField(tag = 3, label = Message.Label.REPEATED, messageType = MsgSubscribePbRes.class)
    public List<MsgSubscribePbRes> msgSubscribeList;

    public MsgSubscribeResutlPbRes() {
    }
}
