package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.framework.service.CommonService;

/**
 * Objects kept in memory by key for the life of the process.
 */
public abstract class GenericMemCacheService extends CommonService {

    /** The object under key, or null; owner: the user it belongs to (null: anyone). */
    public abstract Object get(String owner, String key);

    public abstract void put(String owner, String group, String key, Object value);

    public abstract void remove(String key);
}
