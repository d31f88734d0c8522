package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.framework.service.CommonService;

/**
 * Byte entries kept on the device with a life time; opened before use and closed after.
 */
public abstract class SecurityDiskCacheService extends CommonService {

    public abstract void open();

    public abstract void close();

    /** The entry's bytes, or null when there is none or it is past its life time. */
    public abstract byte[] get(String owner, String key);

    /** period: the entry's life in seconds from createTime (ms). */
    public abstract void put(String owner, String group, String key, byte[] data, long createTime, long period, String contentType);

    public abstract void remove(String key);
}
