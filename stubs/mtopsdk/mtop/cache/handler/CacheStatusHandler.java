/*
 * Stands in for the mtop client SDK's cache status handler: a cached answer answers the call without the network.
 */
package mtopsdk.mtop.cache.handler;

import mtopsdk.mtop.domain.ResponseSource;

public class CacheStatusHandler {

    public static void handleCacheStatus(ResponseSource source) {
        if (source.rpcCache != null) {
            source.cacheResponse = source.rpcCache;
            source.requireConnection = false;
        }
    }
}
