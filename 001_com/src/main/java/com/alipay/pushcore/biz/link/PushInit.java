/*
 * Defines a Wire protobuf message with thirteen optional fields, each bound to a fixed tag from 1
 * to 13 that matches a TAG_ constant at the end of the class. Callers can build an instance empty,
 * copy one field by field with the copy constructor, or set single fields by tag number through
 * fillTagValue, which returns the same instance so calls can be chained. Equality compares every
 * field with null-safe checks. The hash is computed over the same fields and cached in the
 * hashCode field inherited from Message.
 */
package com.alipay.pushcore.biz.link;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class PushInit extends Message {

    /**
     * Default values for each field; nothing in this class assigns them, so any field that is
     * never set stays null.
     */
    public static final String DEFAULT_MSPTID = "";
    public static final String DEFAULT_PUSHVERSION = "";
    public static final String DEFAULT_APPID = "";
    public static final String DEFAULT_TRIGGER = "";
    public static final String DEFAULT_LASTBROADCASTID = "";
    public static final String DEFAULT_LBSINFO = "";
    public static final String DEFAULT_IPPINFO = "";
    public static final String DEFAULT_LASTDEVICETOKEN = "";
    public static final Boolean DEFAULT_MOBILESTATUS = false;
    public static final Integer DEFAULT_COMMANDTYPE = 0;
    public static final Integer DEFAULT_COMMANDVERSION = 0;
    public static final Long DEFAULT_PRECLOSE = 0L;
    public static final Long DEFAULT_CURCREATE = 0L;

    /**
     * The tag number, not the declaration order, identifies a field in the encoded bytes, so
     * changing a tag breaks decoding of data encoded with the old one.
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String mspTid;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String pushVersion;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String appId;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String trigger;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String lastBroadcastId;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String lbsInfo;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public String ippInfo;

    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public String lastDeviceToken;

    @ProtoField(tag = 9, type = Message.Datatype.BOOL)
    public Boolean mobileStatus;

    @ProtoField(tag = 10, type = Message.Datatype.INT32)
    public Integer commandType;

    @ProtoField(tag = 11, type = Message.Datatype.INT32)
    public Integer commandVersion;

    /**
     * preClose and curCreate are 64-bit integers, unlike the 32-bit commandType and
     * commandVersion.
     */
    @ProtoField(tag = 12, type = Message.Datatype.INT64)
    public Long preClose;

    @ProtoField(tag = 13, type = Message.Datatype.INT64)
    public Long curCreate;

    public PushInit() {
    }

    /**
     * A null argument yields an instance with every field null. The copy shares references, which
     * is harmless because String and the boxed types are immutable.
     */
    public PushInit(PushInit builder) {
        super();
        if (builder == null) {
            return;
        }
        this.mspTid = builder.mspTid;
        this.pushVersion = builder.pushVersion;
        this.appId = builder.appId;
        this.trigger = builder.trigger;
        this.lastBroadcastId = builder.lastBroadcastId;
        this.lbsInfo = builder.lbsInfo;
        this.ippInfo = builder.ippInfo;
        this.lastDeviceToken = builder.lastDeviceToken;
        this.mobileStatus = builder.mobileStatus;
        this.commandType = builder.commandType;
        this.commandVersion = builder.commandVersion;
        this.preClose = builder.preClose;
        this.curCreate = builder.curCreate;
    }

    /**
     * Assigns the field whose tag matches and ignores any other tag without error; an object of
     * the wrong type throws ClassCastException at the cast.
     */
    public final PushInit fillTagValue(int tag, Object object) {
        switch (tag) {
            // The TAG_ constants can label these cases even though they are declared further down,
            // because they are compile-time constants.
            case TAG_MSPTID:
                mspTid = (String) object;
                break;
            case TAG_PUSHVERSION:
                pushVersion = (String) object;
                break;
            case TAG_APPID:
                appId = (String) object;
                break;
            case TAG_TRIGGER:
                trigger = (String) object;
                break;
            case TAG_LASTBROADCASTID:
                lastBroadcastId = (String) object;
                break;
            case TAG_LBSINFO:
                lbsInfo = (String) object;
                break;
            case TAG_IPPINFO:
                ippInfo = (String) object;
                break;
            case TAG_LASTDEVICETOKEN:
                lastDeviceToken = (String) object;
                break;
            case TAG_MOBILESTATUS:
                mobileStatus = (Boolean) object;
                break;
            case TAG_COMMANDTYPE:
                commandType = (Integer) object;
                break;
            case TAG_COMMANDVERSION:
                commandVersion = (Integer) object;
                break;
            case TAG_PRECLOSE:
                preClose = (Long) object;
                break;
            case TAG_CURCREATE:
                curCreate = (Long) object;
                break;
        }
        return this;
    }

    /**
     * instanceof rejects both null and other message types; each field is then compared with the
     * null-safe two-argument equals inherited from Message.
     */
    @Override
    public final boolean equals(Object message) {
        if (message == this) {
            return true;
        }
        if (!(message instanceof PushInit)) {
            return false;
        }
        PushInit o = (PushInit) message;
        return equals(mspTid, o.mspTid)
                && equals(pushVersion, o.pushVersion)
                && equals(appId, o.appId)
                && equals(trigger, o.trigger)
                && equals(lastBroadcastId, o.lastBroadcastId)
                && equals(lbsInfo, o.lbsInfo)
                && equals(ippInfo, o.ippInfo)
                && equals(lastDeviceToken, o.lastDeviceToken)
                && equals(mobileStatus, o.mobileStatus)
                && equals(commandType, o.commandType)
                && equals(commandVersion, o.commandVersion)
                && equals(preClose, o.preClose)
                && equals(curCreate, o.curCreate);
    }

    /**
     * The value 0 means not yet computed, so a message whose hash is 0, such as one with every
     * field null, is recomputed on each call.
     */
    @Override
    public final int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Each field is folded in by multiplying by 37, with null counting as 0. For example,
            // if only pushVersion is set, with hash h, the result is h times 37 to the eleventh
            // power, wrapping on int overflow.
            result = mspTid != null ? mspTid.hashCode() : 0;
            result = result * 37 + (pushVersion != null ? pushVersion.hashCode() : 0);
            result = result * 37 + (appId != null ? appId.hashCode() : 0);
            result = result * 37 + (trigger != null ? trigger.hashCode() : 0);
            result = result * 37 + (lastBroadcastId != null ? lastBroadcastId.hashCode() : 0);
            result = result * 37 + (lbsInfo != null ? lbsInfo.hashCode() : 0);
            result = result * 37 + (ippInfo != null ? ippInfo.hashCode() : 0);
            result = result * 37 + (lastDeviceToken != null ? lastDeviceToken.hashCode() : 0);
            result = result * 37 + (mobileStatus != null ? mobileStatus.hashCode() : 0);
            result = result * 37 + (commandType != null ? commandType.hashCode() : 0);
            result = result * 37 + (commandVersion != null ? commandVersion.hashCode() : 0);
            result = result * 37 + (preClose != null ? preClose.hashCode() : 0);
            result = result * 37 + (curCreate != null ? curCreate.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * These values must stay equal to the tag in each field's ProtoField annotation, because
     * fillTagValue uses them to choose the field.
     */
    public static final int TAG_MSPTID = 1;
    public static final int TAG_PUSHVERSION = 2;
    public static final int TAG_APPID = 3;
    public static final int TAG_TRIGGER = 4;
    public static final int TAG_LASTBROADCASTID = 5;
    public static final int TAG_LBSINFO = 6;
    public static final int TAG_IPPINFO = 7;
    public static final int TAG_LASTDEVICETOKEN = 8;
    public static final int TAG_MOBILESTATUS = 9;
    public static final int TAG_COMMANDTYPE = 10;
    public static final int TAG_COMMANDVERSION = 11;
    public static final int TAG_PRECLOSE = 12;
    public static final int TAG_CURCREATE = 13;
}
