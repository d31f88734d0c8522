package com.alipay.android.phone.mobilecommon.multimedia.api;

import com.alipay.android.phone.mobilecommon.multimedia.api.cache.APCacheParams;
import com.alipay.android.phone.mobilecommon.multimedia.api.cache.APCacheResult;
import com.alipay.mobile.framework.service.ext.ExternalService;

import java.util.Map;

/**
 * The media cache (images, voice, video, files) kept per business id.
 */
public abstract class MultimediaCacheService extends ExternalService {

    /** The cached media the params take, per business id; extra may be null. */
    public abstract Map<String, APCacheResult> queryCacheInfos(APCacheParams params, Object extra);

    /** Deletes the cached media the params take; the bytes freed. extra may be null. */
    public abstract long deleteCache(APCacheParams params, Object extra);
}
