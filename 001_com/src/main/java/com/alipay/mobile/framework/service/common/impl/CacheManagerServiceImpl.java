package com.alipay.mobile.framework.service.common.impl;

import android.os.Bundle;

import com.alipay.mobile.framework.service.common.CacheManagerService;
import com.alipay.mobile.framework.service.common.GenericMemCacheService;

/**
 * The CacheManagerService: the memory cache is the framework's GenericMemCacheService.
 */
public class CacheManagerServiceImpl extends CacheManagerService {

    @Override
    protected void onCreate(Bundle params) {
    }

    @Override
    protected void onDestroy(Bundle params) {
    }

    @Override
    public GenericMemCacheService getMemCacheService() {
        return (GenericMemCacheService) getMicroApplicationContext().findServiceByInterface(GenericMemCacheService.class.getName());
    }
}
