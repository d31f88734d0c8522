/*
 * Stands in for the mtop client SDK's response source: whether a call must go to the network or is answered from
 * the cache, with the cache entry's key and block.
 */
package mtopsdk.mtop.domain;

import anetwork.channel.Request;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.cache.CacheManager;

public class ResponseSource {
    public boolean requireConnection;
    public boolean isAsync;
    public MtopResponse rpcCache;
    public MtopResponse cacheResponse;
    private final MtopProxy mtopProxy;

    public ResponseSource(MtopProxy mtopProxy, Request request, CacheManager cacheManager) {
        this.mtopProxy = mtopProxy;
    }

    /** One entry per API and request data. */
    public String getCacheKey() {
        return mtopProxy.getMtopRequest().getKey() + "|" + mtopProxy.getMtopRequest().getData();
    }

    /** Entries are kept per API. */
    public String getCacheBlock() {
        return mtopProxy.getMtopRequest().getKey();
    }
}
