/*
 * Runs an mtop call over the network in async or sync form, and both follow the same sequence.
 * They turn the proxy and protocol parameters into a network Request, decide whether the API may
 * use the cache, and try to answer from the cache. They then refuse an API under a flow-limit lock
 * unless it is whitelisted, and otherwise send through an HTTP or degradable network. The cacheMgr
 * field is shared by both paths. The async path hands cache state to its listener, while the sync
 * path parses the response itself and writes the cache.
 */
package mtopsdk.mtop.transform;

import static mtopsdk.common.util.TBSdkLog.LogEnable.InfoEnable;
import static mtopsdk.common.util.TBSdkLog.LogEnable.WarnEnable;

import android.content.Context;
import android.os.Handler;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.http.HttpNetwork;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.antiattack.ApiLockHelper;
import mtopsdk.mtop.cache.CacheEntity;
import mtopsdk.mtop.cache.CacheManager;
import mtopsdk.mtop.cache.CacheManagerImpl;
import mtopsdk.mtop.cache.CacheResponseSplitListener;
import mtopsdk.mtop.cache.config.CacheConfigManager;
import mtopsdk.mtop.cache.domain.ApiCacheDo;
import mtopsdk.mtop.cache.handler.CacheStatusHandler;
import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.common.MtopNetworkResultParser;
import mtopsdk.mtop.common.NetworkListenerAdapter;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ResponseSource;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.transform.converter.Api4NetworkConverter;
import mtopsdk.mtop.util.MtopProxyUtils;
import mtopsdk.mtop.util.MtopStatistics;

public class MtopTransformImpl implements MtopTransform {
    private static final String TAG = "mtopsdk.MtopTransformImpl";
    /**
     * One cache manager per transform instance, used for cache reads in both paths, for
     * split-listener registration and for the sync path's cache writes.
     */
    private CacheManager cacheMgr = new CacheManagerImpl(null);

    /**
     * 请求相应缓存开关
     */
    private boolean getApiCacheSwitch(MtopProxy mtopProxy) {
        // Caching stays on unless the API has a cache config entry whose cache flag is false. An
        // API with no entry (null) counts as enabled, and an exception thrown before the flag
        // changes also leaves it true.
        boolean apiCacheSwitchOpen = true;
        try {
            //先判断该API是否开启缓存
            ApiCacheDo apiCacheDo = CacheConfigManager.getInstance().getApiCacheDoByKey(mtopProxy.getMtopRequest().getKey());
            if (apiCacheDo != null && !apiCacheDo.cache) {
                apiCacheSwitchOpen = false;
                if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.WarnEnable)) {
                    TBSdkLog.w(TAG, mtopProxy.stat.getSeqNo(), "[getApiCacheSwitch] apiKey=" + mtopProxy.getMtopRequest().getKey() +
                            " apiCacheSwitchOpen=" + apiCacheSwitchOpen);
                }
            }
            // Records the decision as 1 or 0 for statistics.
            if (mtopProxy.stat != null) {
                mtopProxy.stat.cacheSwitch = apiCacheSwitchOpen ? 1 : 0;
            }
        } catch (Exception e) {
            TBSdkLog.e(TAG, mtopProxy.stat.getSeqNo(), "getApiCacheSwitch failed.", e);
        }
        return apiCacheSwitchOpen;
    }

    /**
     * 根据Mtop的上下文环境构造实际发起网络请求的实例
     */
    private Network getNetworkInstance(MtopProxy mtopProxy, Request request) {
        // A new Network is built from the global context on every call, so this class keeps no
        // network object between requests.
        String seqNo = mtopProxy.stat.getSeqNo();
        String apiKey = mtopProxy.getMtopRequest().getKey();
        Context context = SDKConfig.getInstance().getGlobalContext();
        Network network;
        // With the global SPDY switch off, plain HttpNetwork is used and the request is marked so
        // its protocol can no longer be changed. With it on, DegradableNetwork is used and the
        // request stays modifiable.
        if (!SwitchConfig.getInstance().isGlobalSpdySwitchOpen()) {
            network = new HttpNetwork(context);
            if (TBSdkLog.isLogEnable(InfoEnable)) {
                TBSdkLog.i(TAG, seqNo, "[getNetworkInstance](isGlobalSpdySwitchOpen=false) HttpNetwork apiKey=" + apiKey);
            }
            request.setProtocolModifiable(false);
        } else {
            network = new DegradableNetwork(context);
            if (TBSdkLog.isLogEnable(InfoEnable)) {
                TBSdkLog.i(TAG, seqNo, "[getNetworkInstance](accs)DegradableNetwork apiKey=" + apiKey);
            }
        }
        return network;
    }

    /**
     * 初始化 ResponseSource
     */
    private ResponseSource initResponseSource(MtopProxy mtopProxy, Request request, boolean isAsync, String seqNo) {
        // The response source is bound to this request and to the shared cache manager, and it
        // supplies the cache key and block used for both reads and writes.
        ResponseSource responseSource = new ResponseSource(mtopProxy, request, this.cacheMgr);
        /**
         * 判断缓存类型是否是(仅读缓存 或 读缓存 或 仅写缓存 或 读写缓存)
         * 如果开启了指定的缓存,就初始化,没有就忽略
         */
        responseSource.requireConnection = true;
        responseSource.isAsync = isAsync;
        // requireConnection starts true, so if no cache read is needed or the lookup throws,
        // callers still go to the network. Within this method only CacheStatusHandler, after a
        // lookup, gets the chance to change it.
        try {
            if (this.cacheMgr.isNeedReadCache(request, mtopProxy.getCallback())) {
                String cacheKey = responseSource.getCacheKey();
                String cacheBlock = responseSource.getCacheBlock();
                // The entry is stored on the response source first because handleCacheStatus
                // receives only the response source.
                responseSource.rpcCache = this.cacheMgr.getCache(cacheKey, cacheBlock);
                CacheStatusHandler.handleCacheStatus(responseSource);
            }
        } catch (Exception e) {
            TBSdkLog.e(TAG, seqNo, "[initResponseSource] initResponseSource error,mtopProxy=" + mtopProxy, e);
        }
        return responseSource;
    }

    public ApiID asyncTransform(MtopProxy mtopProxy, Map<String, String> protocolParam, Handler handler) {
        /**ensure the statistics is not null**/
        if (mtopProxy.stat == null) {//防空处理
            // Later steps call stat methods unconditionally, so a fresh MtopStatistics is created
            // when none is set.
            mtopProxy.stat = new MtopStatistics();
        }
        ApiID apiId = null;
        String seqNo = mtopProxy.stat.getSeqNo();

        // The request is null when protocolParam is null, and it is still passed on to the cache
        // and network steps.
        Request request = this.convertNetworkRequest(mtopProxy, protocolParam);
        ResponseSource responseSource = null;
        /** step1:deal with the cache switch */
        boolean apiCacheSwitch = getApiCacheSwitch(mtopProxy);
        /** step2: init responseSource */
        if (apiCacheSwitch) {
            responseSource = initResponseSource(mtopProxy, request, true, seqNo);
            // When the cache step says no connection is needed, an ApiID with no future is
            // returned and nothing is sent.
            if (!responseSource.requireConnection) {
                return new ApiID(null, mtopProxy);
            }
        }

        /** step3: anti-attack logic */
        MtopRequest mtopRequest = mtopProxy.getMtopRequest();
        String apiKey = mtopRequest.getKey();
        // A whitelisted API skips the lock check. Otherwise a lock active at the corrected time
        // fails the call at once: the flow-limit response goes to the callback and an ApiID with
        // no future is returned.
        if (!MtopProxyUtils.getApiWhiteList().contains(apiKey) &&//API不在白名单中
                ApiLockHelper.iSApiLocked(apiKey, SDKUtils.getCorrectionTime())) {
            MtopResponse mtopResponse = new MtopResponse(mtopRequest.getApiName(), mtopRequest.getVersion(), "ANDROID_SYS_API_FLOW_LIMIT_LOCKED", "\u54ce\u54df\u5582,\u88ab\u6324\u7206\u5566,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            mtopProxy.handleExceptionCallBack(mtopResponse);
            if (TBSdkLog.isLogEnable(WarnEnable)) {
                TBSdkLog.w(TAG, "[asyncTransform] ANDROID_SYS_API_FLOW_LIMIT_LOCKED apiKey=" + apiKey);
            }
            return new ApiID(null, mtopProxy);
        }

        /** step4: build network listener */
        NetworkListenerAdapter remoteListener = null;
        NetworkListenerAdapter networkListenerAdapter = MtopProxyUtils.convertCallbackListener(mtopProxy);
        // If no listener adapter is produced, the request is sent with a null listener and no
        // cache entity.
        if (networkListenerAdapter != null) {
            networkListenerAdapter.stat = mtopProxy.stat;
            /** step4:add CacheResponseSplitListener */
            MtopListener mtopCallback = mtopProxy.getCallback();
            if (mtopCallback instanceof CacheResponseSplitListener) {
                this.cacheMgr.addCacheResponseSplitListener((CacheResponseSplitListener) mtopCallback);
            }
            // The adapter receives the cache switch and the response source, which is null when
            // caching is off, so this call's cache state travels with the asynchronous result.
            networkListenerAdapter.cacheEntity = new CacheEntity(apiCacheSwitch, responseSource);
            remoteListener = networkListenerAdapter;
        }

        /** step5: send network */
        Future<Response> future = null;
        try {
            // Send start is recorded before the network is built. If creating it or calling
            // asyncSend throws, the error is only logged, and the returned ApiID holds a null
            // future.
            mtopProxy.stat.onNetSendStart();
            Network networkImpl = getNetworkInstance(mtopProxy, request);
            future = networkImpl.asyncSend(request, mtopProxy.getContext(), handler, remoteListener);
        } catch (Exception e) {
            TBSdkLog.e(TAG, seqNo, "[asyncTransform] invoke network.asyncSend error :apiKey=" + mtopRequest.getKey(), e);
        }
        /** step5: build the apiID */
        apiId = new ApiID(future, mtopProxy);
        return apiId;

    }

    @Override
    public Request convertNetworkRequest(MtopProxy mtopProxy, Map<String, String> protocolParam) {
        Request request = null;
        Api4NetworkConverter networkConverter = null;
        // Returns null unless both the proxy and the parameters are present, and a new converter
        // is made on each call.
        if (mtopProxy != null && protocolParam != null) {
            networkConverter = new Api4NetworkConverter();
            request = networkConverter.convert(mtopProxy, protocolParam);
        }
        return request;
    }

    @Override
    public MtopResponse syncTransform(MtopProxy mtopProxy, Map<String, String> protocolParam) {
        // Follows the async steps but returns an MtopResponse directly: a cached response, a
        // flow-limit response or the parsed network result.
        if (mtopProxy.stat == null) {
            mtopProxy.stat = new MtopStatistics();
        }
        String seqNo = mtopProxy.stat.getSeqNo();
        Request request = this.convertNetworkRequest(mtopProxy, protocolParam);

        ResponseSource responseSource = null;
        /** step1:deal with the cache switch */
        boolean apiCacheSwitch = this.getApiCacheSwitch(mtopProxy);
        /** step2: init responseSource */
        if (apiCacheSwitch) {
            responseSource = initResponseSource(mtopProxy, request, false, seqNo);
            if (!responseSource.requireConnection) {
                // When no connection is needed, the response source's cached response is returned
                // and the network is not touched.
                return responseSource.cacheResponse;
            }
        }

        /** step3: anti-attack logic */
        MtopRequest mtopRequest = mtopProxy.getMtopRequest();
        String apiKey = mtopRequest.getKey();
        // Unlike the async path, the lock response is returned to the caller rather than passed to
        // handleExceptionCallBack.
        if (!MtopProxyUtils.getApiWhiteList().contains(apiKey) &&//API不在白名单中
                ApiLockHelper.iSApiLocked(apiKey, SDKUtils.getCorrectionTime())) {//被锁接口
            MtopResponse lockedResponse = new MtopResponse(mtopRequest.getApiName(), mtopRequest.getVersion(), "ANDROID_SYS_API_FLOW_LIMIT_LOCKED", "\u54ce\u54df\u5582,\u88ab\u6324\u7206\u5566,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            if (TBSdkLog.isLogEnable(WarnEnable)) {
                TBSdkLog.w(TAG, seqNo, "[syncTransform] ANDROID_SYS_API_FLOW_LIMIT_LOCKED apiKey=" + apiKey);
            }
            return lockedResponse;
        }

        /** step4: send network */
        Response networkResponse = null;
        // Any Throwable from building or sending is logged and leaves networkResponse null. In
        // that case onNetSendEnd and the network statistics are skipped, and the null still goes
        // to the parser.
        try {

            mtopProxy.stat.onNetSendStart();
            Network networkImpl = this.getNetworkInstance(mtopProxy, request);
            networkResponse = networkImpl.syncSend(request, mtopProxy.getContext());
            mtopProxy.stat.onNetSendEnd();
            if (networkResponse != null) {
                mtopProxy.stat.onNetStat(networkResponse.getStatisticData());
            }
        } catch (Throwable e1) {
            TBSdkLog.e(TAG, seqNo, "[syncTransform] invoke network.syncSend error :apiKey=" + mtopRequest.getKey(), e1);
        }
        /**
         * step5:解析
         */
        mtopProxy.stat.onParseResponseDataStart();
        MtopResponse mtopResponse = MtopNetworkResultParser.parseNetworkRlt(networkResponse, null, mtopProxy);
        mtopProxy.stat.onParseResponseDataEnd();
        /**
         * step6: 缓存
         */
        if (mtopResponse.isApiSuccess() && apiCacheSwitch && this.cacheMgr.isNeedWriteCache(mtopResponse.getHeaderFields())) {
            MtopListener mtopCallback = mtopProxy.getCallback();
            // In sync mode the split listener is registered only on this write path, whereas the
            // async path registers it whenever a listener adapter exists.
            if (mtopCallback instanceof CacheResponseSplitListener) {
                this.cacheMgr.addCacheResponseSplitListener((CacheResponseSplitListener) mtopCallback);
            }
            // The header map is replaced by the copy from cloneOriginMap before the response is
            // stored under the same key and block used for reads.
            Map<String, List<String>> originHeaderFields = MtopNetworkResultParser.cloneOriginMap(mtopResponse.getHeaderFields());
            mtopResponse.setHeaderFields(originHeaderFields);
            this.cacheMgr.putCache(responseSource.getCacheKey(), responseSource.getCacheBlock(), mtopResponse);
        }
        return mtopResponse;
    }
}
