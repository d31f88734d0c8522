/*
 * Holds the reply to a campaign trigger as a Wire protobuf message with nine tagged fields: a
 * success flag, an error code and message, user and prize strings, a price string and an extInfo
 * map. Fields start null and are set either by the copy constructor or one tag at a time through
 * fillTagValue, whose switch uses the same tag numbers as the @ProtoField annotations. equals and
 * hashCode read all nine fields, and hashCode caches its result in the inherited hashCode field,
 * so every field should be set before the message is first hashed.
 */
package com.alipay.promoprod.biz.campaign.rpc.response;

import com.alipay.promoprod.biz.campaign.rpc.request.MapStringString;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CampTriggerRespPB extends Message {

    public static final int TAG_SUCCESS = 1;
    public static final int TAG_ERRORCODE = 2;
    public static final int TAG_ERRORMSG = 3;
    public static final int TAG_USERID = 4;
    public static final int TAG_PRIZEID = 5;
    public static final int TAG_PRIZENAME = 6;
    public static final int TAG_PRICE = 7;
    public static final int TAG_PRIZEFLAG = 8;
    public static final int TAG_EXTINFO = 9;
    public static final Boolean DEFAULT_SUCCESS = Boolean.valueOf(false);
    public static final String DEFAULT_ERRORCODE = "";
    public static final String DEFAULT_ERRORMSG = "";
    public static final String DEFAULT_USERID = "";
    public static final String DEFAULT_PRIZEID = "";
    public static final String DEFAULT_PRIZENAME = "";
    public static final String DEFAULT_PRICE = "";
    public static final String DEFAULT_PRIZEFLAG = "";

    public CampTriggerRespPB() {
    }

    /**
     * Copies field references from message, so both messages share the same extInfo map object; a
     * null message leaves every field null instead of throwing.
     */
    public CampTriggerRespPB(CampTriggerRespPB message) {
        super();
        if (message == null) {
            return;
        } else {
            success = message.success;
            errorCode = message.errorCode;
            errorMsg = message.errorMsg;
            userId = message.userId;
            prizeId = message.prizeId;
            prizeName = message.prizeName;
            price = message.price;
            prizeFlag = message.prizeFlag;
            extInfo = message.extInfo;
            return;
        }
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CampTriggerRespPB)) {
            return false;
        }
        CampTriggerRespPB other = (CampTriggerRespPB) obj;
        // The instanceof test above also makes equals(null) false; fields are then compared in tag
        // order and the chain stops at the first mismatch.
        return equals(success, other.success) && equals(errorCode, other.errorCode) && equals(errorMsg, other.errorMsg) && equals(userId, other.userId) && equals(prizeId, other.prizeId) && equals(prizeName, other.prizeName) && equals(price, other.price) && equals(prizeFlag, other.prizeFlag) && equals(extInfo, other.extInfo);
    }

    public int hashCode() {
        int result = hashCode;
        // Zero means not yet computed, so a message whose fields are all null hashes to 0 and is
        // recomputed on every call.
        if (result == 0) {
            int hash = 0;
            // Each field, null counted as 0, is folded in tag order as hash = 37 * hash + field;
            // with only prizeFlag set to "a", that gives 37 * 97 + 0 = 3589.
            hash = 37 * (37 * (37 * (37 * (37 * (37 * (37 * (37 * (success == null ? 0 : success.hashCode()) + (errorCode == null ? 0 : errorCode.hashCode())) + (errorMsg == null ? 0 : errorMsg.hashCode())) + (userId == null ? 0 : userId.hashCode())) + (prizeId == null ? 0 : prizeId.hashCode())) + (prizeName == null ? 0 : prizeName.hashCode())) + (price == null ? 0 : price.hashCode())) + (prizeFlag == null ? 0 : prizeFlag.hashCode())) + (extInfo == null ? 0 : extInfo.hashCode());
            result = hash;
            hashCode = hash;
        }
        return result;
    }

    /**
     * An unknown tag falls to the default case and leaves the message unchanged; a value of the
     * wrong type for a known tag throws ClassCastException at the cast.
     */
    public CampTriggerRespPB fillTagValue(int tag, Object value) {
        switch (tag) {
            default:
                break;
            case TAG_SUCCESS:
                success = (Boolean) value;
                return this;
            case TAG_ERRORCODE:
                errorCode = (String) value;
                return this;
            case TAG_ERRORMSG:
                errorMsg = (String) value;
                return this;
            case TAG_USERID:
                userId = (String) value;
                return this;
            case TAG_PRIZEID:
                prizeId = (String) value;
                return this;
            case TAG_PRIZENAME:
                prizeName = (String) value;
                return this;
            case TAG_PRICE:
                price = (String) value;
                return this;
            case TAG_PRIZEFLAG:
                prizeFlag = (String) value;
                return this;
            case TAG_EXTINFO:
                extInfo = (MapStringString) value;
                return this;
        }
        return this;
    }

    @ProtoField(tag = 1, type = com.squareup.wire.Message.Datatype.BOOL)
    public Boolean success;
    @ProtoField(tag = 2, type = com.squareup.wire.Message.Datatype.STRING)
    public String errorCode;
    @ProtoField(tag = 3, type = com.squareup.wire.Message.Datatype.STRING)
    public String errorMsg;
    @ProtoField(tag = 4, type = com.squareup.wire.Message.Datatype.STRING)
    public String userId;
    @ProtoField(tag = 5, type = com.squareup.wire.Message.Datatype.STRING)
    public String prizeId;
    @ProtoField(tag = 6, type = com.squareup.wire.Message.Datatype.STRING)
    public String prizeName;
    @ProtoField(tag = 7, type = com.squareup.wire.Message.Datatype.STRING)
    public String price;
    @ProtoField(tag = 8, type = com.squareup.wire.Message.Datatype.STRING)
    public String prizeFlag;
    /**
     * Carries no type attribute, unlike the fields above, because it holds a MapStringString
     * object rather than a string or bool.
     */
    @ProtoField(tag = 9)
    public MapStringString extInfo;
}
