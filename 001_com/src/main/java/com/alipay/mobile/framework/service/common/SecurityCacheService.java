package com.alipay.mobile.framework.service.common;

import com.alibaba.fastjson.TypeReference;
import com.alipay.mobile.framework.service.CommonService;

/**
 * Objects kept on the device per user, read back as the type asked for.
 */
public abstract class SecurityCacheService extends CommonService {

    public abstract <T> T get(String owner, String key, TypeReference<T> type);

    public abstract void set(String owner, String key, Object value);
}
