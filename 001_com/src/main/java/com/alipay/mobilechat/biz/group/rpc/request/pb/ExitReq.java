package com.alipay.mobilechat.biz.group.rpc.request.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Request to leave a discussion group: the group's id.
 */
public final class ExitReq extends Message {

    public static final int TAG_GROUPID = 1;

    @ProtoField(tag = TAG_GROUPID, type = Message.Datatype.STRING)
    public String groupId;

    public ExitReq() {
        super();
    }
}
