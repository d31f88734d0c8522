/*
 * Stands in for the mtop client SDK's cache configuration per API (from the config service, none here: every API
 * keeps the default).
 */
package mtopsdk.mtop.cache.config;

import mtopsdk.mtop.cache.domain.ApiCacheDo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheConfigManager {
    private static final CacheConfigManager instance = new CacheConfigManager();
    private final Map<String, ApiCacheDo> apiCacheDos = new ConcurrentHashMap<String, ApiCacheDo>();

    public static CacheConfigManager getInstance() {
        return instance;
    }

    public ApiCacheDo getApiCacheDoByKey(String apiKey) {
        return apiKey == null ? null : apiCacheDos.get(apiKey);
    }
}
