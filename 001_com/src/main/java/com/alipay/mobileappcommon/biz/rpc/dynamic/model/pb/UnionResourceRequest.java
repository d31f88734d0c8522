/*
 * Describes a resource request as a Wire protobuf message: the platform and vmType enums, eighteen
 * tagged fields of app, device and network strings, a repeated cpuInstructionList, and a repeated
 * list of UnionResourceParam entries. A request is filled either by copying another request or by
 * calling fillTagValue once per tag. The copy constructor, equals, fillTagValue and hashCode all
 * handle the fields in tag order, even though the fields are declared alphabetically. hashCode
 * caches its value in the inherited hashCode field, so fields should not change after it is first
 * called.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class UnionResourceRequest extends Message {
    public static final String DEFAULT_APILEVEL = "";
    public static final String DEFAULT_CHANNEL = "";
    public static final String DEFAULT_CLIENTID = "";
    public static final List<String> DEFAULT_CPUINSTRUCTIONLIST = Collections.emptyList();
    public static final String DEFAULT_EXTRAINFO = "";
    public static final String DEFAULT_MANUFACTURER = "";
    public static final String DEFAULT_NETTYPE = "";
    public static final String DEFAULT_OSVERSION = "";
    public static final String DEFAULT_PHONEBRAND = "";
    public static final String DEFAULT_PHONEMODEL = "";
    /**
     * Unlike the string defaults, platform and vmType default to particular enum constants. The
     * no-arg constructor still leaves both fields null.
     */
    public static final UnionPlatformType DEFAULT_PLATFORM = UnionPlatformType.android;
    public static final String DEFAULT_PRODUCTID = "";
    public static final String DEFAULT_PRODUCTVERSION = "";
    public static final String DEFAULT_RELEASEVERSION = "";
    public static final List<UnionResourceParam> DEFAULT_RESOURCEPARAM = Collections.emptyList();
    public static final String DEFAULT_UID = "";
    public static final String DEFAULT_UTDID = "";
    public static final UnionAndroidVmType DEFAULT_VMTYPE = UnionAndroidVmType.ALL;
    public static final int TAG_APILEVEL = 11;
    public static final int TAG_CHANNEL = 10;
    public static final int TAG_CLIENTID = 6;
    public static final int TAG_CPUINSTRUCTIONLIST = 17;
    public static final int TAG_EXTRAINFO = 14;
    public static final int TAG_MANUFACTURER = 18;
    public static final int TAG_NETTYPE = 13;
    public static final int TAG_OSVERSION = 12;
    public static final int TAG_PHONEBRAND = 7;
    public static final int TAG_PHONEMODEL = 8;
    public static final int TAG_PLATFORM = 1;
    public static final int TAG_PRODUCTID = 2;
    public static final int TAG_PRODUCTVERSION = 3;
    public static final int TAG_RELEASEVERSION = 4;
    public static final int TAG_RESOURCEPARAM = 15;
    public static final int TAG_UID = 16;
    public static final int TAG_UTDID = 5;
    public static final int TAG_VMTYPE = 9;
    @ProtoField(tag = 11, type = Message.Datatype.STRING)
    public String apiLevel;
    @ProtoField(tag = 10, type = Message.Datatype.STRING)
    public String channel;
    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String clientId;
    @ProtoField(label = Message.Label.REPEATED, tag = 17, type = Message.Datatype.STRING)
    public List<String> cpuInstructionList;
    @ProtoField(tag = 14, type = Message.Datatype.STRING)
    public String extraInfo;
    @ProtoField(tag = 18, type = Message.Datatype.STRING)
    public String manufacturer;
    @ProtoField(tag = 13, type = Message.Datatype.STRING)
    public String netType;
    @ProtoField(tag = 12, type = Message.Datatype.STRING)
    public String osVersion;
    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public String phoneBrand;
    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public String phoneModel;
    @ProtoField(tag = 1, type = Message.Datatype.ENUM)
    public UnionPlatformType platform;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String productId;
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String productVersion;
    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String releaseVersion;
    /**
     * Each entry is a full UnionResourceParam message. Through List.hashCode, a request's hash
     * depends on every entry's own hashCode.
     */
    @ProtoField(label = Message.Label.REPEATED, tag = 15)
    public List<UnionResourceParam> resourceParam;
    @ProtoField(tag = 16, type = Message.Datatype.STRING)
    public String uid;
    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String utdid;
    @ProtoField(tag = 9, type = Message.Datatype.ENUM)
    public UnionAndroidVmType vmType;

    public UnionResourceRequest() {
    }

    /**
     * Only resourceParam and cpuInstructionList pass through copyOf. Every other field, strings
     * and enums alike, is shared by reference, and a null argument leaves every field null.
     */
    public UnionResourceRequest(UnionResourceRequest builder) {
        super();
        if (builder != null) {
            this.platform = builder.platform;
            this.productId = builder.productId;
            this.productVersion = builder.productVersion;
            this.releaseVersion = builder.releaseVersion;
            this.utdid = builder.utdid;
            this.clientId = builder.clientId;
            this.phoneBrand = builder.phoneBrand;
            this.phoneModel = builder.phoneModel;
            this.vmType = builder.vmType;
            this.channel = builder.channel;
            this.apiLevel = builder.apiLevel;
            this.osVersion = builder.osVersion;
            this.netType = builder.netType;
            this.extraInfo = builder.extraInfo;
            this.resourceParam = copyOf(builder.resourceParam);
            this.uid = builder.uid;
            this.cpuInstructionList = copyOf(builder.cpuInstructionList);
            this.manufacturer = builder.manufacturer;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof UnionResourceRequest)) {
            return false;
        }
        UnionResourceRequest o = (UnionResourceRequest) other;
        // Compares all eighteen fields in tag order through the inherited equals helper and
        // returns false at the first mismatch.
        return equals(this.platform, o.platform) && equals(this.productId, o.productId)
                && equals(this.productVersion, o.productVersion)
                && equals(this.releaseVersion, o.releaseVersion) && equals(this.utdid, o.utdid)
                && equals(this.clientId, o.clientId) && equals(this.phoneBrand, o.phoneBrand)
                && equals(this.phoneModel, o.phoneModel) && equals(this.vmType, o.vmType)
                && equals(this.channel, o.channel) && equals(this.apiLevel, o.apiLevel)
                && equals(this.osVersion, o.osVersion) && equals(this.netType, o.netType)
                && equals(this.extraInfo, o.extraInfo) && equals(this.resourceParam, o.resourceParam)
                && equals(this.uid, o.uid) && equals(this.cpuInstructionList, o.cpuInstructionList)
                && equals(this.manufacturer, o.manufacturer);
    }

    // Sets the field with the given proto tag; unknown tags are ignored.
    public final UnionResourceRequest fillTagValue(int tag, Object value) {
        // Any type mismatch between value and the tag's field throws ClassCastException. Tags 15
        // and 17 store their lists through immutableCopyOf, unlike the copyOf the copy constructor
        // uses.
        switch (tag) {
            case 1:
                this.platform = (UnionPlatformType) value;
                break;
            case 2:
                this.productId = (String) value;
                break;
            case 3:
                this.productVersion = (String) value;
                break;
            case 4:
                this.releaseVersion = (String) value;
                break;
            case 5:
                this.utdid = (String) value;
                break;
            case 6:
                this.clientId = (String) value;
                break;
            case 7:
                this.phoneBrand = (String) value;
                break;
            case 8:
                this.phoneModel = (String) value;
                break;
            case 9:
                this.vmType = (UnionAndroidVmType) value;
                break;
            case 10:
                this.channel = (String) value;
                break;
            case 11:
                this.apiLevel = (String) value;
                break;
            case 12:
                this.osVersion = (String) value;
                break;
            case 13:
                this.netType = (String) value;
                break;
            case 14:
                this.extraInfo = (String) value;
                break;
            case 15:
                this.resourceParam = immutableCopyOf((List) value);
                break;
            case 16:
                this.uid = (String) value;
                break;
            case 17:
                this.cpuInstructionList = immutableCopyOf((List) value);
                break;
            case 18:
                this.manufacturer = (String) value;
                break;
        }
        return this;
    }

    @Override
    public final int hashCode() {
        // A stored value of 0 counts as not yet computed, so a request whose real hash is 0
        // recomputes it on every call.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // The hash is built in pieces. Here i holds the running value for tags 1 to 5, which the
        // next line multiplies by 37 before adding tag 6. Later, i is reused to hold the uid and
        // manufacturer hashes.
        int i = ((((((((this.platform != null ? this.platform.hashCode() : 0) * 37) + (this.productId != null ? this.productId.hashCode() : 0)) * 37) + (this.productVersion != null ? this.productVersion.hashCode() : 0)) * 37) + (this.releaseVersion != null ? this.releaseVersion.hashCode() : 0)) * 37) + (this.utdid != null ? this.utdid.hashCode() : 0);
        // Covers tags 6 to 15 and ends with a trailing multiply by 37 so uid can be added next. A
        // null resourceParam adds 1, the same as an empty list's hashCode.
        int hashCode = ((((((((((((((((((((i * 37) + (this.clientId != null ? this.clientId.hashCode() : 0)) * 37) + (this.phoneBrand != null ? this.phoneBrand.hashCode() : 0)) * 37) + (this.phoneModel != null ? this.phoneModel.hashCode() : 0)) * 37) + (this.vmType != null ? this.vmType.hashCode() : 0)) * 37) + (this.channel != null ? this.channel.hashCode() : 0)) * 37) + (this.apiLevel != null ? this.apiLevel.hashCode() : 0)) * 37) + (this.osVersion != null ? this.osVersion.hashCode() : 0)) * 37) + (this.netType != null ? this.netType.hashCode() : 0)) * 37) + (this.extraInfo != null ? this.extraInfo.hashCode() : 0)) * 37) + (this.resourceParam != null ? this.resourceParam.hashCode() : 1)) * 37;
        if (this.uid != null) {
            i = this.uid.hashCode();
        } else {
            i = 0;
        }
        // Adds uid, multiplies by 37, adds cpuInstructionList (1 when null), then multiplies
        // again, leaving room for manufacturer, the last tag.
        result = (((hashCode + i) * 37) + (this.cpuInstructionList != null ? this.cpuInstructionList.hashCode() : 1)) * 37;
        if (this.manufacturer != null) {
            i = this.manufacturer.hashCode();
        } else {
            i = 0;
        }
        // Adding manufacturer closes the chain. With every field null, only the two list terms
        // remain: ((37 + 0) * 37 + 1) * 37 = 50690.
        result += i;
        this.hashCode = result;
        return result;
    }

}
