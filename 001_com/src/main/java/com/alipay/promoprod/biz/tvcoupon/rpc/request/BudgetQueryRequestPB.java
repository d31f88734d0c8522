/*
 * Carries a budget query as a Wire protobuf message with two fields, a requestIndex string and a
 * lastRemainAmount 64-bit integer, set through fillTagValue or copied by the copy constructor,
 * with equals and a cached hashCode over both.
 */
package com.alipay.promoprod.biz.tvcoupon.rpc.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class BudgetQueryRequestPB extends Message {

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String requestIndex;
    /**
     * INT64 maps to a Java Long here; null means unset, which is distinct from the 0 held by
     * DEFAULT_LASTREMAINAMOUNT.
     */
    @ProtoField(tag = 2, type = Message.Datatype.INT64)
    public Long lastRemainAmount;
    public static final int TAG_REQUESTINDEX = 1;
    public static final int TAG_LASTREMAINAMOUNT = 2;
    public static final String DEFAULT_REQUESTINDEX = "";
    public static final Long DEFAULT_LASTREMAINAMOUNT = Long.valueOf(0L);


    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof BudgetQueryRequestPB)) {
            return false;
        }
        BudgetQueryRequestPB other = (BudgetQueryRequestPB) obj;
        return equals(requestIndex, other.requestIndex) && equals(lastRemainAmount, other.lastRemainAmount);
    }

    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            int hash = 0;
            // With requestIndex null and lastRemainAmount 5, this gives 37 * 0 + 5 = 5; with both
            // null the hash is 0, which the cache treats as not yet computed.
            hash = 37 * (requestIndex == null ? 0 : requestIndex.hashCode()) + (lastRemainAmount == null ? 0 : lastRemainAmount.hashCode());
            result = hash;
            hashCode = hash;
        }
        return result;
    }

    public BudgetQueryRequestPB(BudgetQueryRequestPB message) {
        super();
        if (message == null) {
            return;
        } else {
            requestIndex = message.requestIndex;
            lastRemainAmount = message.lastRemainAmount;
            return;
        }
    }

    public BudgetQueryRequestPB() {
    }

    /**
     * An unknown tag leaves both fields unchanged and still returns this; a value of the wrong
     * type throws ClassCastException at the cast.
     */
    public BudgetQueryRequestPB fillTagValue(int tag, Object value) {
        switch (tag) {
            default:
                break;
            case TAG_REQUESTINDEX:
                requestIndex = (String) value;
                return this;
            case TAG_LASTREMAINAMOUNT:
                lastRemainAmount = (Long) value;
                return this;
        }
        return this;
    }
}
