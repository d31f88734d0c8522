package com.alipay.android.phone.businesscommon.clean.info;

/**
 * One entry of the cache clean config; businessId is used as a business id prefix.
 */
public class MultimediaCacheInfo {
    public String businessId;
}
