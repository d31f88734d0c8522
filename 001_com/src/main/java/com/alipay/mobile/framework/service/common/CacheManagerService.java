package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.framework.service.CommonService;

/**
 * Hands out the client's caches.
 */
public abstract class CacheManagerService extends CommonService {

    public abstract GenericMemCacheService getMemCacheService();
}
