/*
 * Stands in for the mtop client SDK's response cache: in memory. A response is kept when the gateway's headers allow
 * caching (cache-control max-age); a call reads the cache when its listener takes cached answers.
 */
package mtopsdk.mtop.cache;

import anetwork.channel.Request;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManagerImpl implements CacheManager {
    private final Map<String, MtopResponse> store;
    private final List<CacheResponseSplitListener> splitListeners = new java.util.concurrent.CopyOnWriteArrayList<CacheResponseSplitListener>();

    public CacheManagerImpl(Map<String, MtopResponse> store) {
        this.store = store != null ? store : new ConcurrentHashMap<String, MtopResponse>();
    }

    @Override
    public boolean isNeedReadCache(Request request, MtopListener listener) {
        return listener instanceof CacheResponseSplitListener || splitListeners.contains(listener);
    }

    @Override
    public MtopResponse getCache(String key, String block) {
        return store.get(block + "/" + key);
    }

    @Override
    public void addCacheResponseSplitListener(CacheResponseSplitListener listener) {
        if (!splitListeners.contains(listener)) {
            splitListeners.add(listener);
        }
    }

    @Override
    public boolean isNeedWriteCache(Map<String, List<String>> headers) {
        if (headers == null) {
            return false;
        }
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if ("cache-control".equalsIgnoreCase(header.getKey()) && String.valueOf(header.getValue()).contains("max-age")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void putCache(String key, String block, MtopResponse response) {
        store.put(block + "/" + key, response);
    }
}
