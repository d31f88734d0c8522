package com.alipay.mobile.common.cleancache;

import com.alipay.mobile.personalbase.model.SocialBaseInfo;

import java.util.HashMap;
import java.util.List;

/**
 * External service of the chat side: who each chat cache belongs to.
 */
public interface CacheCleanerService {
    /**
     * Display name and icon for each chat business id (personal or group prefix) given.
     */
    HashMap<String, SocialBaseInfo> querySocialInfos(List<String> businessIds);
}
