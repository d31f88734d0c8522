/*
 * Describes one TV advertisement as a Wire protobuf message with fifteen tagged fields: fourteen
 * strings covering channel, program, advertiser, brand, product, company, two category levels, a
 * URL and a title, plus an isSponsor Boolean. A message is built empty and filled field by field
 * through fillTagValue, or copied from another through the copy constructor; CampTriggerRequestPB
 * carries a list of these. equals compares all fifteen fields and hashCode caches a value mixed
 * from them, so fields should not be changed after the message has been hashed.
 */
package com.alipay.promoprod.biz.tvcoupon.rpc.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AdInfoPB extends Message {

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AdInfoPB)) {
            return false;
        }
        AdInfoPB other = (AdInfoPB) obj;
        // Fields are compared in tag order through the inherited two-argument equals, stopping at
        // the first mismatch; a null or non-AdInfoPB argument fails the instanceof test and
        // returns false.
        return equals(tvChannelZhName, other.tvChannelZhName) && equals(tvChannelEnName, other.tvChannelEnName) && equals(tvChannelType, other.tvChannelType) && equals(programTitle, other.programTitle) && equals(programCategory, other.programCategory) && equals(advertiserId, other.advertiserId) && equals(adBrand, other.adBrand) && equals(adType, other.adType) && equals(adProductName, other.adProductName) && equals(adCompany, other.adCompany) && equals(adCategoryLevelOne, other.adCategoryLevelOne) && equals(adCategoryLevelTwo, other.adCategoryLevelTwo) && equals(adUrl, other.adUrl) && equals(isSponsor, other.isSponsor) && equals(adTitle, other.adTitle);
    }

    public int hashCode() {
        int result = hashCode;
        // The inherited hashCode field holds 0 until the first call, so the value is computed once
        // unless every field is null, in which case it hashes to 0 and is recomputed each time.
        if (result == 0) {
            int hash = 0;
            // Null fields count as 0 and each field is folded in tag order as hash = 37 * hash +
            // field; with only isSponsor set to true, that gives 37 * 1231 + 0 = 45547, while a
            // value in an early field such as tvChannelZhName is multiplied by 37 fourteen times
            // and wraps around in int arithmetic.
            hash = 37 * (37 * (37 * (37 * (37 * (37 * (37 * (37 * (37 * (37 * (37 * (37 * (37 * (37 * (tvChannelZhName == null ? 0 : tvChannelZhName.hashCode()) + (tvChannelEnName == null ? 0 : tvChannelEnName.hashCode())) + (tvChannelType == null ? 0 : tvChannelType.hashCode())) + (programTitle == null ? 0 : programTitle.hashCode())) + (programCategory == null ? 0 : programCategory.hashCode())) + (advertiserId == null ? 0 : advertiserId.hashCode())) + (adBrand == null ? 0 : adBrand.hashCode())) + (adType == null ? 0 : adType.hashCode())) + (adProductName == null ? 0 : adProductName.hashCode())) + (adCompany == null ? 0 : adCompany.hashCode())) + (adCategoryLevelOne == null ? 0 : adCategoryLevelOne.hashCode())) + (adCategoryLevelTwo == null ? 0 : adCategoryLevelTwo.hashCode())) + (adUrl == null ? 0 : adUrl.hashCode())) + (isSponsor == null ? 0 : isSponsor.hashCode())) + (adTitle == null ? 0 : adTitle.hashCode());
            result = hash;
            hashCode = hash;
        }
        return result;
    }

    /**
     * Copies each field reference from message; strings and the Boolean are immutable, so the copy
     * does not change when the source's fields are reassigned. A null message yields a message
     * with all fields null.
     */
    public AdInfoPB(AdInfoPB message) {
        super();
        if (message == null) {
            return;
        } else {
            tvChannelZhName = message.tvChannelZhName;
            tvChannelEnName = message.tvChannelEnName;
            tvChannelType = message.tvChannelType;
            programTitle = message.programTitle;
            programCategory = message.programCategory;
            advertiserId = message.advertiserId;
            adBrand = message.adBrand;
            adType = message.adType;
            adProductName = message.adProductName;
            adCompany = message.adCompany;
            adCategoryLevelOne = message.adCategoryLevelOne;
            adCategoryLevelTwo = message.adCategoryLevelTwo;
            adUrl = message.adUrl;
            isSponsor = message.isSponsor;
            adTitle = message.adTitle;
            return;
        }
    }

    /**
     * Leaves every field null until fillTagValue or a direct assignment sets it.
     */
    public AdInfoPB() {
    }

    public AdInfoPB fillTagValue(int tag, Object value) {
        switch (tag) {
            default:
                break;
            // Each case casts value to the field's type, so passing, say, a Long for a string tag
            // throws ClassCastException; null is accepted and clears the field.
            case TAG_TVCHANNELZHNAME:
                tvChannelZhName = (String) value;
                return this;
            case TAG_TVCHANNELENNAME:
                tvChannelEnName = (String) value;
                return this;
            case TAG_TVCHANNELTYPE:
                tvChannelType = (String) value;
                return this;
            case TAG_PROGRAMTITLE:
                programTitle = (String) value;
                return this;
            case TAG_PROGRAMCATEGORY:
                programCategory = (String) value;
                return this;
            case TAG_ADVERTISERID:
                advertiserId = (String) value;
                return this;
            case TAG_ADBRAND:
                adBrand = (String) value;
                return this;
            case TAG_ADTYPE:
                adType = (String) value;
                return this;
            case TAG_ADPRODUCTNAME:
                adProductName = (String) value;
                return this;
            case TAG_ADCOMPANY:
                adCompany = (String) value;
                return this;
            case TAG_ADCATEGORYLEVELONE:
                adCategoryLevelOne = (String) value;
                return this;
            case TAG_ADCATEGORYLEVELTWO:
                adCategoryLevelTwo = (String) value;
                return this;
            case TAG_ADURL:
                adUrl = (String) value;
                return this;
            // The only non-string field, so this is the one case that casts to Boolean.
            case TAG_ISSPONSOR:
                isSponsor = (Boolean) value;
                return this;
            case TAG_ADTITLE:
                adTitle = (String) value;
                return this;
        }
        return this;
    }

    /**
     * Tag numbers run 1 to 15 without gaps and must match the annotations on the fields below for
     * fillTagValue to set the right field.
     */
    public static final int TAG_TVCHANNELZHNAME = 1;
    public static final int TAG_TVCHANNELENNAME = 2;
    public static final int TAG_TVCHANNELTYPE = 3;
    public static final int TAG_PROGRAMTITLE = 4;
    public static final int TAG_PROGRAMCATEGORY = 5;
    public static final int TAG_ADVERTISERID = 6;
    public static final int TAG_ADBRAND = 7;
    public static final int TAG_ADTYPE = 8;
    public static final int TAG_ADPRODUCTNAME = 9;
    public static final int TAG_ADCOMPANY = 10;
    public static final int TAG_ADCATEGORYLEVELONE = 11;
    public static final int TAG_ADCATEGORYLEVELTWO = 12;
    public static final int TAG_ADURL = 13;
    public static final int TAG_ISSPONSOR = 14;
    public static final int TAG_ADTITLE = 15;
    /**
     * Defaults are empty strings for every string field and false for isSponsor, matching
     * protobuf's zero values for string and bool.
     */
    public static final String DEFAULT_TVCHANNELZHNAME = "";
    public static final String DEFAULT_TVCHANNELENNAME = "";
    public static final String DEFAULT_TVCHANNELTYPE = "";
    public static final String DEFAULT_PROGRAMTITLE = "";
    public static final String DEFAULT_PROGRAMCATEGORY = "";
    public static final String DEFAULT_ADVERTISERID = "";
    public static final String DEFAULT_ADBRAND = "";
    public static final String DEFAULT_ADTYPE = "";
    public static final String DEFAULT_ADPRODUCTNAME = "";
    public static final String DEFAULT_ADCOMPANY = "";
    public static final String DEFAULT_ADCATEGORYLEVELONE = "";
    public static final String DEFAULT_ADCATEGORYLEVELTWO = "";
    public static final String DEFAULT_ADURL = "";
    public static final Boolean DEFAULT_ISSPONSOR = Boolean.valueOf(false);
    public static final String DEFAULT_ADTITLE = "";

    @ProtoField(tag = 1, type = com.squareup.wire.Message.Datatype.STRING)
    public String tvChannelZhName;
    @ProtoField(tag = 2, type = com.squareup.wire.Message.Datatype.STRING)
    public String tvChannelEnName;
    @ProtoField(tag = 3, type = com.squareup.wire.Message.Datatype.STRING)
    public String tvChannelType;
    @ProtoField(tag = 4, type = com.squareup.wire.Message.Datatype.STRING)
    public String programTitle;
    @ProtoField(tag = 5, type = com.squareup.wire.Message.Datatype.STRING)
    public String programCategory;
    @ProtoField(tag = 6, type = com.squareup.wire.Message.Datatype.STRING)
    public String advertiserId;
    @ProtoField(tag = 7, type = com.squareup.wire.Message.Datatype.STRING)
    public String adBrand;
    @ProtoField(tag = 8, type = com.squareup.wire.Message.Datatype.STRING)
    public String adType;
    @ProtoField(tag = 9, type = com.squareup.wire.Message.Datatype.STRING)
    public String adProductName;
    @ProtoField(tag = 10, type = com.squareup.wire.Message.Datatype.STRING)
    public String adCompany;
    @ProtoField(tag = 11, type = com.squareup.wire.Message.Datatype.STRING)
    public String adCategoryLevelOne;
    @ProtoField(tag = 12, type = com.squareup.wire.Message.Datatype.STRING)
    public String adCategoryLevelTwo;
    @ProtoField(tag = 13, type = com.squareup.wire.Message.Datatype.STRING)
    public String adUrl;
    /**
     * Declared as BOOL, so on the wire it is encoded as a varint rather than a length-prefixed
     * string.
     */
    @ProtoField(tag = 14, type = com.squareup.wire.Message.Datatype.BOOL)
    public Boolean isSponsor;
    @ProtoField(tag = 15, type = com.squareup.wire.Message.Datatype.STRING)
    public String adTitle;
}
