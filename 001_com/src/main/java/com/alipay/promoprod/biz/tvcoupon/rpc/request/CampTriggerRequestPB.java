/*
 * Carries a campaign trigger request as a Wire protobuf message: a requestIndex string, a repeated
 * list of AdInfoPB entries and a statusCode string. fillTagValue and the copy constructor copy the
 * list instead of keeping the caller's reference, and equals and the cached hashCode include the
 * list's elements.
 */
package com.alipay.promoprod.biz.tvcoupon.rpc.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class CampTriggerRequestPB extends Message {

    public static final int TAG_REQUESTINDEX = 1;
    public static final int TAG_ADINFOLIST = 2;
    public static final int TAG_STATUSCODE = 3;
    public static final String DEFAULT_REQUESTINDEX = "";
    public static final String DEFAULT_STATUSCODE = "";

    public CampTriggerRequestPB() {
    }

    public CampTriggerRequestPB(CampTriggerRequestPB message) {
        super();
        if (message == null) {
            return;
        } else {
            requestIndex = message.requestIndex;
            // copyOf makes a separate list, so later changes to message.adInfoList do not show up
            // in this copy; the AdInfoPB elements themselves are shared.
            adInfoList = copyOf(message.adInfoList);
            statusCode = message.statusCode;
            return;
        }
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CampTriggerRequestPB)) {
            return false;
        }
        CampTriggerRequestPB other = (CampTriggerRequestPB) obj;
        return equals(requestIndex, other.requestIndex) && equals(adInfoList, other.adInfoList) && equals(statusCode, other.statusCode);
    }

    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            int hash = 0;
            // A null list counts as 1, the same as an empty list's hashCode, so null and empty
            // lists hash alike; with all three fields null the result is 37 * (37 * 0 + 1) + 0 =
            // 37.
            hash = 37 * (37 * (requestIndex == null ? 0 : requestIndex.hashCode()) + (adInfoList == null ? 1 : adInfoList.hashCode())) + (statusCode == null ? 0 : statusCode.hashCode());
            result = hash;
            hashCode = hash;
        }
        return result;
    }

    public CampTriggerRequestPB fillTagValue(int tag, Object value) {
        switch (tag) {
            default:
                break;
            case TAG_REQUESTINDEX:
                requestIndex = (String) value;
                return this;
            case TAG_ADINFOLIST:
                // The raw List cast does not check element types, so callers must pass AdInfoPB
                // elements; the list is stored through immutableCopyOf rather than by reference.
                adInfoList = immutableCopyOf((List) value);
                return this;
            case TAG_STATUSCODE:
                statusCode = (String) value;
                return this;
        }
        return this;
    }

    @ProtoField(tag = 1, type = com.squareup.wire.Message.Datatype.STRING)
    public String requestIndex;
    @ProtoField(label = com.squareup.wire.Message.Label.REPEATED, tag = 2)
    public List<AdInfoPB> adInfoList;
    @ProtoField(tag = 3, type = com.squareup.wire.Message.Datatype.STRING)
    public String statusCode;
    public static final List<AdInfoPB> DEFAULT_ADINFOLIST = Collections.emptyList();
}
