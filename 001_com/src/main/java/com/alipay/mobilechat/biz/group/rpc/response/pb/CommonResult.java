package com.alipay.mobilechat.biz.group.rpc.response.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * The server's answer to a group operation: whether it succeeded and, if not, why.
 */
public final class CommonResult extends Message {

    public static final Boolean DEFAULT_SUCCESS = false;

    public static final int TAG_SUCCESS = 1;
    public static final int TAG_RESULTDESC = 2;

    @ProtoField(tag = TAG_SUCCESS, type = Message.Datatype.BOOL)
    public Boolean success;

    @ProtoField(tag = TAG_RESULTDESC, type = Message.Datatype.STRING)
    public String resultDesc;

    public CommonResult() {
        super();
    }
}
