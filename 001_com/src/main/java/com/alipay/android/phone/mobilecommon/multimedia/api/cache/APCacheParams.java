package com.alipay.android.phone.mobilecommon.multimedia.api.cache;

/**
 * Which cached media a query or a deletion takes: of one business (or all whose id starts with a prefix), of
 * the kinds in cleanTypes (a bit set), older than oldInterval ms; unset fields take everything.
 */
public class APCacheParams {
    public String businessId;
    public String businessIdPrefix;
    public int cleanTypes;
    public long oldInterval;
}
