/*
 * Queries the union resource service over RPC and turns the answer into a flat list of
 * ResGetParams for one business type. fetchResources fills a request from the log context, device
 * info and Build fields, adds at most one resource parameter from buildResourceParams, and calls
 * the background proxy of a single RpcFactory. That factory is created lazily and cached in a
 * static field. Server throttling, success and failure are each recorded through ResTraceLogger.
 * Any thrown error is logged rather than propagated, so callers always receive a list, which may
 * be empty.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseRequestParameter;
import com.alipay.android.phone.mobilecommon.dynamicrelease.ResManager;
import com.alipay.android.phone.mobilecommon.dynamicrelease.ResGetParams;
import com.alipay.android.phone.mobilecommon.dynamicrelease.ResourceRequestParameter;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.CpuAbiReader;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.RuntimeCompat;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.RuntimeInfo;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.rpc.RpcFactory;
import com.alipay.mobileappcommon.biz.rpc.dynamic.UnionResourceFacade;
import com.alipay.mobileappcommon.biz.rpc.dynamic.WireLiteWrapper;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionPlatformType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceParam;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceRequest;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceIdv;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceParam;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class ResourceRpcClient {
    /**
     * Created on first use by getRpcFactory and reused by every later call; nothing in this class
     * resets it.
     */
    private static RpcFactory rpcFactory;
    /**
     * Only onServerTimeUpdated writes this flag, and only ever sets it to true.
     */
    static boolean initialized = false;

    /**
     * The first Server-Time header has been stored; later headers are left alone.
     */
    static void onServerTimeUpdated() {
        initialized = true;
    }

    /**
     * Builds the factory only when none is cached, so the app key is read once per process.
     */
    private static RpcFactory getRpcFactory(Context context) {
        if (rpcFactory == null) {
            // The factory lives in a static field, so it keeps the application context rather than
            // the caller's context.
            Context appContext = context.getApplicationContext();
            PackageManager packageManager = appContext.getPackageManager();
            String packageName = appContext.getPackageName();
            String appkey = null;
            try {
                ApplicationInfo applicationInfo = packageManager
                        .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null
                        && applicationInfo.metaData.containsKey("appkey")) {
                    Object obj = applicationInfo.metaData.get("appkey");
                    if (obj == null) {
                        appkey = null;
                    } else if (obj instanceof String) {
                        appkey = (String) obj;
                    } else if (obj instanceof Integer) {
                        appkey = String.valueOf(obj);
                    } else if (obj instanceof Long) {
                        appkey = String.valueOf(obj);
                    } else {
                        appkey = obj.toString();
                    }
                }
                LoggerFactory.getTraceLogger().info("DynamicRelease",
                    "MetaData.appkey=" + appkey);
            } catch (Throwable throwable) {
                LoggerFactory.getTraceLogger().warn("DynamicRelease", throwable);
            }
            // A missing, null or empty key, or a lookup that threw, still creates a factory; its
            // config then reports "" as the app key.
            if (TextUtils.isEmpty(appkey)) {
                appkey = "";
            }
            LoggerFactory.getTraceLogger().info("DynamicRelease",
                "appkey=" + appkey);
            rpcFactory = new RpcFactory(new RpcConfig(appContext, appkey));
            // The server-time header listener is registered once, when the factory is created.
            rpcFactory.addRpcHeaderListener(new ServerTimeHeaderListener(appContext));
            rpcFactory.setContext(appContext);
        }
        return rpcFactory;
    }


    /**
     * Sends one request for the given resource ids and returns the returned items as ResGetParams,
     * in the server's order. resourceIdvs needs at least one entry, because the trace events read
     * the first entry's id and version; with an empty list that read throws, the catch below logs
     * it, and the items gathered so far are returned.
     */
    public static List<ResGetParams> fetchResources(Context context, String bizType, List<DynamicResourceIdv> resourceIdvs) {
        ResTraceLogger traceLogger = new ResTraceLogger(bizType);
        LogContext logContext = LoggerFactory.getLogContext();
        RuntimeInfo runtimeInfo = new RuntimeInfo(logContext.getUserId(), logContext.getProductId(),
                logContext.getProductVersion(), logContext.getChannelId(), null);

        UnionResourceRequest unionResourceRequest = new UnionResourceRequest();
        unionResourceRequest.platform = UnionPlatformType.android;
        unionResourceRequest.productId = runtimeInfo.productId;
        unionResourceRequest.productVersion = runtimeInfo.productVersion;
        unionResourceRequest.releaseVersion = LoggerFactory.getLogContext().getReleaseCode();
        unionResourceRequest.utdid = DeviceInfo.createInstance(context).getmDid();
        unionResourceRequest.clientId = DeviceInfo.createInstance(context).getClientId();
        unionResourceRequest.phoneBrand = Build.BRAND;
        unionResourceRequest.phoneModel = Build.MODEL;
        unionResourceRequest.vmType = WireLiteWrapper.toUnionAndroidVmType(RuntimeCompat.getVmType());
        unionResourceRequest.channel = runtimeInfo.channelId;
        unionResourceRequest.apiLevel = "" + Build.VERSION.SDK_INT;
        unionResourceRequest.netType = DeviceInfo.createInstance(context).getAccessPoint();
        unionResourceRequest.uid = runtimeInfo.userId;
        unionResourceRequest.cpuInstructionList = CpuAbiReader.getCpuAbis();
        unionResourceRequest.manufacturer = Build.MANUFACTURER;
        unionResourceRequest.extraInfo = runtimeInfo.extraInfo;
        // Holds zero or one parameter; the request is sent even when the list is empty.
        unionResourceRequest.resourceParam = buildResourceParams(context, bizType, resourceIdvs);

        List<ResGetParams> resParams = new ArrayList<ResGetParams>();
        try {
            // The first call here also creates and caches the shared factory.
            UnionResourceFacade rpcService = getRpcFactory(context).getBgRpcProxy(UnionResourceFacade.class);
            UnionResourceResult unionResourceResult = rpcService.getUnionResource(unionResourceRequest);
            LoggerFactory.getTraceLogger().warn("DynamicRelease",
                    "rpc result: " + new Gson().toJson(unionResourceResult));
            if (unionResourceResult != null && unionResourceResult.success) {
                // 服务端限流时不处理结果
                if (unionResourceResult.limit != null) {
                    int waittime = unionResourceResult.limit.waittime;
                    // The delay is waittime plus a random value in [0, randomtime) when randomtime
                    // is positive; for example, waittime 30 and randomtime 10 give 30 to 39. Here
                    // it is only logged and traced.
                    int randomtime = unionResourceResult.limit.randomtime > 0 ? new Random().nextInt(unionResourceResult.limit.randomtime) : 0;
                    long finalTime = waittime + randomtime;
                    if (finalTime > 0) {
                        LoggerFactory.getTraceLogger().error("DynamicRelease",
                                "rpc delay: " + finalTime);
                        traceLogger.onRpc(resourceIdvs.get(0).resId, resourceIdvs.get(0).resVersion, "RES_RPC_LIMIT");
                    }
                    return resParams;
                }
                DynamicResourceResult dynamicResourceResult = WireLiteWrapper.toDynamicResourceResult(unionResourceResult);
                if (dynamicResourceResult != null) {
                    List<DynamicResourceInfo> dynamicResourceInfos = dynamicResourceResult.info;
                    // dynamicResourceResult.info must be non-null; an info whose item list is null
                    // contributes nothing.
                    for (DynamicResourceInfo info : dynamicResourceInfos) {
                        List<DynamicResourceItem> items = info.item;
                        if (items != null) {
                            for (DynamicResourceItem item : items) {
                                resParams.add(new ResGetParams(item.resId,
                                        item.resVersion, item.fileUrl, item.fileMD5));
                            }
                        }
                    }
                    // Success is traced once for the whole request and tagged with the first
                    // requested id and version.
                    traceLogger.onRpc(resourceIdvs.get(0).resId, resourceIdvs.get(0).resVersion, "RES_RPC_SUCCESS");
                }
            } else {
                LoggerFactory.getTraceLogger().error("DynamicRelease", "rpc delay: 16843212");
                // A null result, or one whose success is false, is traced as RES_RPC_FAILED and
                // yields an empty list.
                traceLogger.onRpc(resourceIdvs.get(0).resId, resourceIdvs.get(0).resVersion, "RES_RPC_FAILED");
            }
        } catch (Throwable e) {
            // Errors from the proxy, the call, the conversion or the trace reads end here; they
            // are logged and the items gathered so far are returned.
            LoggerFactory.getTraceLogger().error("DynamicRelease", e);
        }
        return resParams;
    }


    /**
     * Wraps the single DynamicResourceParam built by ResourceRequestParameter in the union format.
     * Returns an empty list when that parameter is null or building it throws, and only logs the
     * failure.
     */
    private static List<UnionResourceParam> buildResourceParams(Context context, String bizType, List<DynamicResourceIdv> resourceIdvs) {
        List<UnionResourceParam> unionResourceParams = new ArrayList<UnionResourceParam>(1);
        DynamicReleaseRequestParameter resourceParameter = new ResourceRequestParameter(context, bizType, resourceIdvs);
        try {
            DynamicResourceParam resourceParam = resourceParameter.getRequestParam();
            if (resourceParam != null) {
                UnionResourceParam requestParam = WireLiteWrapper.toUnionResourceParam(resourceParam);
                unionResourceParams.add(requestParam);
            } else {
                LoggerFactory.getTraceLogger().error("DynamicRelease",
                        "Failed to getResourceParams(null)");
            }
        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().error("DynamicRelease",
                    "Failed to getResourceParams", throwable);
        }
        return unionResourceParams;
    }


}
