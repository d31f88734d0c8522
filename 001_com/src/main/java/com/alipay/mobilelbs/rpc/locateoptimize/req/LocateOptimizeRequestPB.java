package com.alipay.mobilelbs.rpc.locateoptimize.req;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

/**
 * A coarse fix to refine, with the device's ids and the BSSIDs of the Wi-Fi around it.
 */
public final class LocateOptimizeRequestPB extends Message {
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String appKey;
    @ProtoField(tag = 2, type = Message.Datatype.DOUBLE)
    public Double latitude;
    @ProtoField(tag = 3, type = Message.Datatype.DOUBLE)
    public Double longitude;
    @ProtoField(tag = 4, type = Message.Datatype.DOUBLE)
    public Double accuracy;
    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String utdid;
    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String imei;
    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public String os;
    @ProtoField(tag = 8, type = Message.Datatype.STRING, label = Message.Label.REPEATED)
    public List<String> bssids;

    public LocateOptimizeRequestPB() {
    }
}
