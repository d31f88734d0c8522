package com.alipay.couriercore.biz.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

/**
 * One message type the user can subscribe to, with its sub types if it has any.
 */
public final class MsgSubscribePbRes extends Message {
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String bizId;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String bizName;
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String memo;
    @ProtoField(tag = 4, type = Message.Datatype.BOOL)
    public Boolean subscribe;
    @ProtoField(tag = 5, label = Message.Label.REPEATED, messageType = MsgSubscribePbRes.class)
    public List<MsgSubscribePbRes> subMsgSubscribeList;

    public MsgSubscribePbRes() {
    }
}
