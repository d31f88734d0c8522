/*
 * Stands in for the mtop client SDK's response cache.
 */
package mtopsdk.mtop.cache;

import anetwork.channel.Request;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.List;
import java.util.Map;

public interface CacheManager {
    boolean isNeedReadCache(Request request, MtopListener listener);

    MtopResponse getCache(String key, String block);

    void addCacheResponseSplitListener(CacheResponseSplitListener listener);

    boolean isNeedWriteCache(Map<String, List<String>> headers);

    void putCache(String key, String block, MtopResponse response);
}
