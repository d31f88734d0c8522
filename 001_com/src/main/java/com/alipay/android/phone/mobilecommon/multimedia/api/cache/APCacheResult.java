package com.alipay.android.phone.mobilecommon.multimedia.api.cache;

/**
 * The cached media of one business: its id and the total size of its files in bytes.
 */
public class APCacheResult {
    public String businessId;
    public long totalFileSize;
}
