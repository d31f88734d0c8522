package com.alipay.mobilelbs.rpc.locateoptimize.resp;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * The refined fix (statusCode 200 when the server could refine it).
 */
public final class LocateOptimizeResponsePB extends Message {
    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public Integer statusCode;
    @ProtoField(tag = 2, type = Message.Datatype.DOUBLE)
    public Double latitude;
    @ProtoField(tag = 3, type = Message.Datatype.DOUBLE)
    public Double longitude;
    @ProtoField(tag = 4, type = Message.Datatype.DOUBLE)
    public Double accuracy;

    public LocateOptimizeResponsePB() {
    }
}
