/*
 * Wire protobuf request for a campaign trigger. It holds four string fields, campInfo, lat, lnt
 * and arType, plus a nested MapStringString of extra key-value pairs at tag 4. An instance starts
 * empty, then is filled by tag through fillTagValue or copied field by field from another
 * instance. equals and the cached hashCode both cover all five fields.
 */
package com.alipay.promoprod.biz.campaign.rpc.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 触发campaign请求pb
 */
public final class CampTriggerReqPB extends Message {

    public static final String DEFAULT_CAMPINFO = "";

    public static final String DEFAULT_LAT = "";

    public static final String DEFAULT_LNT = "";

    public static final String DEFAULT_ARTYPE = "";

    public static final int TAG_CAMPINFO = 1;

    public static final int TAG_LAT = 2;

    public static final int TAG_LNT = 3;

    /**
     * extInfo has a tag constant but no DEFAULT constant. These TAG values must equal the
     * ProtoField tags below, because fillTagValue dispatches on the constants while the
     * annotations use literals.
     */
    public static final int TAG_EXTINFO = 4;

    public static final int TAG_ARTYPE = 5;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String campInfo;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String lat;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String lnt;

    /**
     * 其它信息
     */
    @ProtoField(tag = 4)
    public MapStringString extInfo;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String arType;

    public CampTriggerReqPB() {
    }

    public CampTriggerReqPB(CampTriggerReqPB builder) {
        super();
        if (builder == null) {
            return;
        }
        this.campInfo = builder.campInfo;
        this.lat = builder.lat;
        this.lnt = builder.lnt;
        // The nested extInfo is assigned by reference, so the copy and its source share one
        // MapStringString, and changes to it show through both.
        this.extInfo = builder.extInfo;
        this.arType = builder.arType;
    }

    @Override
    public final boolean equals(Object that) {
        if (that == this)
            return true;
        if (!(that instanceof CampTriggerReqPB))
            return false;
        CampTriggerReqPB o = (CampTriggerReqPB)that;
        return equals(campInfo, o.campInfo) && equals(lat, o.lat) && equals(lnt, o.lnt)
                && equals(extInfo, o.extInfo) && equals(arType, o.arType);
    }

    @Override
    public final int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Fields are combined as a base-37 polynomial, with null counting as 0. Example: with
            // only lat set to a string whose hash is h, the result is h, then 37h, 1369h and
            // finally 50653h, wrapping on int overflow. If all five fields are null the result is
            // 0, which is recomputed on each call.
            result = (campInfo != null ? campInfo.hashCode() : 0);
            result = result * 37 + (lat != null ? lat.hashCode() : 0);
            result = result * 37 + (lnt != null ? lnt.hashCode() : 0);
            result = result * 37 + (extInfo != null ? extInfo.hashCode() : 0);
            result = result * 37 + (arType != null ? arType.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Each tag casts to its field's type, so a wrong type throws ClassCastException; tag 4 expects
     * a MapStringString. Unknown tags are ignored.
     */
    public final CampTriggerReqPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_CAMPINFO:
                campInfo = (String) value;
                return this;
            case TAG_LAT:
                lat = (String) value;
                return this;
            case TAG_LNT:
                lnt = (String) value;
                return this;
            case TAG_EXTINFO:
                extInfo = (MapStringString) value;
                return this;
            case TAG_ARTYPE:
                arType = (String) value;
                return this;
            default:
                return this;
        }
    }
}
