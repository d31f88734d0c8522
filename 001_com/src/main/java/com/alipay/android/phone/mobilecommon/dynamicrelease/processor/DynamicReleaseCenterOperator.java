/*
 * Builds a union-resource RPC request from per-type request parameter providers, sends it, and
 * turns the server's answer into apply and rollback work for a separate processor reached through
 * ProcessServiceConnection. The constructor fills a SparseArray keyed by biz type value, loading
 * two providers reflectively so that a missing class only logs an error. rpcRequest fills the
 * request through buildResourceParams, then either hands a limit wait to the processor or passes
 * the converted result to processDynamicReleaseResult. processResourceInfos checks each info by
 * biz type and routes it to hotpatch, bundle/birdnest or cmd handling. Every route ends in
 * dispatchDynamicRelease, which falls back to callProcessorWithRetry on dead-binder or
 * oversized-transaction errors.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

import android.content.Context;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseRequestParameter;
import com.alipay.android.phone.mobilecommon.dynamicrelease.ProcessServiceConnection;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseProcessResult;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.IDynamicReleaseProcessor;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.DownloadCallback;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.birdnest.BirdNestRequestParameter;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle.BundleRequestParameter;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.coverage.DynamicResourceChecker;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.coverage.ResourceIdSelector;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.download.ResourceDownloader;
import com.alipay.android.phone.mobilecommon.dynamicrelease.storage.DynamicReleaseDatabaseHelper;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.rpc.RpcFactory;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobileappcommon.biz.rpc.dynamic.UnionResourceFacade;
import com.alipay.mobileappcommon.biz.rpc.dynamic.WireLiteWrapper;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionPlatformType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceParam;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceRequest;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceParam;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceResult;

import com.google.gson.Gson;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import lombok.SneakyThrows;

/**
 * operator for updating DynamicRelease things.
 *
 */
public class DynamicReleaseCenterOperator {

    /**
     * Application-wide context, used for service connections, the database helper and device info.
     */
    private final Context appContext;
    /**
     * Providers keyed by DynamicResourceBizType value, filled only from the constructor;
     * registering the same type twice keeps the later provider.
     */
    private SparseArray<DynamicReleaseRequestParameter> requestParameters = new SparseArray<>();
    /**
     * Built from the context passed to the constructor, not from appContext.
     */
    private final ResourceDownloader downloader;

    public DynamicReleaseCenterOperator(Context context) {
        // Keeping the application context means the operator holds no reference to the caller's
        // own context.
        this.appContext = context.getApplicationContext();
        downloader = new ResourceDownloader(context);

        try {
            // The hotpatch provider is created by class name; any Throwable (class absent, no
            // matching constructor) is caught, leaving HOTPATCH unregistered so
            // buildResourceParams skips that type.
            Class<?> clz = Class.forName("com.alipay.android.phone.mobilecommon.dynamicrelease.processor.hotpatch.HotpatchRequestParameter");
            Constructor<?> constructor = clz.getConstructor(Context.class);
            constructor.setAccessible(true);
            DynamicReleaseRequestParameter hotpatchRequestParameter = (DynamicReleaseRequestParameter) constructor.newInstance(context);
            if (hotpatchRequestParameter != null) {
                LoggerFactory.getTraceLogger().debug(TAG, "register HotpatchRequestParameter");
                registerRequestParameter(DynamicResourceBizType.HOTPATCH.getValue(), hotpatchRequestParameter);
            } else {
                LoggerFactory.getTraceLogger().debug(TAG, "Failed to crate HotpatchRequestParameter");
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "Failed to register HotpatchRequestParameter", e);
        }

        // Bundle and birdnest providers are built directly, so an exception from their
        // constructors escapes the operator's constructor.
        registerRequestParameter(DynamicResourceBizType.BUNDLE.getValue(), new BundleRequestParameter(context));
        registerRequestParameter(DynamicResourceBizType.BIRDNEST.getValue(), new BirdNestRequestParameter(context));

        // The cmd provider comes from a static create(Context) factory called through ReflectUtil;
        // a null return or a thrown error leaves CMD unregistered.
        try {
            DynamicReleaseRequestParameter cmdRequestParameter = (DynamicReleaseRequestParameter)
                    ReflectUtil.invokeMethod("com.alipay.android.phone.mobilesdk.cmd.CmdRequestParameter",
                            "create", new Class<?>[]
                            {Context.class}, new Object[]{context});
            if (cmdRequestParameter != null) {
                LoggerFactory.getTraceLogger().debug(TAG, "register CmdRequestParameter");
                registerRequestParameter(DynamicResourceBizType.CMD.getValue(), cmdRequestParameter);
            } else {
                LoggerFactory.getTraceLogger().debug(TAG, "Failed to crate CmdRequestParameter");
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "Failed to register CmdRequestParameter", e);
        }
    }

    /**
     * SneakyThrows lets the checked RemoteException rethrown below leave without a throws clause.
     * Each attempt opens its own connection and releases it in finally, even on continue; the
     * result is null when every attempt failed or returned null.
     */
    @SneakyThrows
    private DynamicReleaseProcessResult callProcessorWithRetry(String drt, List<DynamicReleaseEntity> rollbackEntities,
                                                               List<DynamicReleaseEntity> applyEntities) {
        DynamicReleaseProcessResult result = null;
        // i runs 0, 1, 2, so at most three attempts; a null result from the processor also counts
        // as a failure and triggers the next attempt.
        for (int i = 0; result == null && i <= 2; i++) {
            ProcessServiceConnection connection = ProcessServiceConnection.requestConnection(appContext);
            IDynamicReleaseProcessor processor = connection.getProcessor();
            try {
                result = processor.processDynamicRelease(drt, rollbackEntities, applyEntities);
            } catch (RemoteException e) {
                LoggerFactory.getTraceLogger().warn(TAG, e);
                // Only dead-binder and oversized-transaction errors are retried; any other
                // RemoteException ends the loop and propagates to the caller.
                if (e instanceof DeadObjectException || e instanceof TransactionTooLargeException) {
                    //information for local retry
                    continue;
                }
                throw e;
            } finally {
                ProcessServiceConnection.releaseConnection(appContext, connection);
            }
        }
        return result;
    }

    /**
     * For each type, the registered provider is asked for its parameter, which is then converted
     * to wire form. A missing provider, a null parameter or a throwing provider is logged and
     * skipped, so the list can be shorter than types, or empty. types must not be null.
     */
    private List<UnionResourceParam> buildResourceParams(List<Integer> types) {
        LoggerFactory.getTraceLogger().info(TAG, "getResourceParams(): types=" + StringUtil.collection2String(types));
        List<UnionResourceParam> unionResourceParams = new ArrayList<>(types.size());
        for (int i : types) {
            DynamicReleaseRequestParameter requestParameters = this.requestParameters.get(i);
            if (requestParameters == null) {
                LoggerFactory.getTraceLogger().error(TAG, "Failed to get requestParameter(null) for type: " + i);
                continue;
            }
            try {
                DynamicResourceParam dynamicResourceParam = requestParameters.getRequestParam();
                if (dynamicResourceParam == null) {
                    LoggerFactory.getTraceLogger().error(TAG, "Failed to get dynamicResourceParam(null) for type: " + i);
                    continue;
                }
                unionResourceParams.add(WireLiteWrapper.toUnionResourceParam(dynamicResourceParam));
            } catch (Throwable throwable) {
                LoggerFactory.getTraceLogger().error(TAG, "Failed to get requestParameter for type: " + i, throwable);
            }
        }
        return unionResourceParams;
    }

    /**
     * Called only from the constructor, before any request is built.
     */
    private void registerRequestParameter(int type, DynamicReleaseRequestParameter requestParameter) {
        LoggerFactory.getTraceLogger().debug(TAG, "registerDynamicReleaseRequestParameter type = " + type);
        this.requestParameters.put(type, requestParameter);
    }

    /**
     * Every item becomes an apply entity stamped with drv, and nothing is rolled back; info is
     * only logged. An empty itemList still dispatches an empty apply list.
     */
    private void processCmdInfo2(DynamicResourceInfo info, String drt, String drv,
                                 List<DynamicResourceItem> itemList) {
        LoggerFactory.getTraceLogger().debug(TAG, "processCmdInfo() : info=" + info);

        List<DynamicReleaseEntity> applyEntities = new ArrayList<>(itemList.size());
        for (DynamicResourceItem item : itemList) {
            applyEntities.add(new DynamicReleaseEntity(drv, item.resId, item.resVersion, item.resType,
                    item.fileMD5, item.fileUrl, item.fileContent, null, null));
        }
        dispatchDynamicRelease(drt, drv, applyEntities, null);
    }

    private static final String TAG = "DynamicRelease";

    /**
     * Splits items into rollback entities and apply items, records all items in the database,
     * downloads the apply items, and drops downloaded entities whose group had a download failure
     * before dispatching. A database failure aborts before any download or dispatch.
     */
    private void processBundleInfo(DynamicResourceInfo info, String drt, String drv, List<DynamicResourceItem> itemList,
                                   Map<String, DownloadCallback> downloadingBundles) {
        List<DynamicReleaseEntity> applyEntities;
        List<DynamicReleaseEntity> rollbackEntities = null;
        List<DynamicResourceItem> applyItems = null;
        for (DynamicResourceItem item : itemList) {
            // status 0 marks a rollback item
            if (item.resStatus.intValue() == 0) {
                // The lists are created lazily, so they stay null when no item of that kind
                // exists; later checks accept null.
                if (rollbackEntities == null) {
                    rollbackEntities = new ArrayList<>();
                }
                rollbackEntities.add(new DynamicReleaseEntity(drv, item));
            } else {
                if (applyItems == null) {
                    applyItems = new ArrayList<>();
                }
                applyItems.add(item);
            }
        }

        Throwable insertException = null;
        try {
            // The insert covers the whole itemList, rollback items included, and runs before any
            // download.
            DynamicReleaseDatabaseHelper.getInstance(appContext).insertDynamicResourceItem(drt,drv,itemList);
        } catch (Throwable e) {
            insertException = e;
            TraceLogger.e(TAG, "Failed to insert: " + StringUtil.collection2String(itemList) + " into database. ", e);
        }
        // On insert failure every item is logged with its own status and the method returns
        // without dispatching anything.
        if (insertException != null) {
            for (DynamicResourceItem item : itemList) {
                DynamicReleaseBehaveLogger.writeLog(drt, item.resId, item.resVersion, item.resStatus.intValue(),
                        "Start|Fail_Database", insertException);
            }
            return;
        }

        if (applyItems != null && !applyItems.isEmpty()) {//exist apply bundle(update bundle)
            // The returned entities are compared with applyItems below to find the ids whose
            // download failed.
            applyEntities = downloader.downloadResources(info, applyItems, downloadingBundles);
            // applyRollbackItems is the id set picked from applyItems against rollbackEntities; it
            // splits the apply items into two groups, each handled on its own when downloads fail.
            Set<String> applyRollbackItems = ResourceIdSelector.selectResIds(applyItems, rollbackEntities, true);
            TraceLogger.i(TAG, "applyRollbackItems=" + StringUtil.collection2String(applyRollbackItems));
            Set<String> downloadFailedItems = ResourceIdSelector.selectResIds(applyItems, applyEntities, false);
            TraceLogger.i(TAG, "downloadFailedItems=" + StringUtil.collection2String(downloadFailedItems));
            boolean applyRollbackItemFailed = false;
            boolean applyItemFailed = false;
            // Each failed id sets the flag of its group: ids in applyRollbackItems set
            // applyRollbackItemFailed, all others set applyItemFailed.
            if (!downloadFailedItems.isEmpty()) {
                for (String applyItem : downloadFailedItems) {
                    if (applyRollbackItems.contains(applyItem)) {
                        applyRollbackItemFailed = true;
                    } else {
                        applyItemFailed = true;
                    }
                    // Once both flags are set, further ids cannot change the outcome, so the scan
                    // stops.
                    if (applyRollbackItemFailed && applyItemFailed) {
                        break;
                    }
                }
            }
            if (!applyRollbackItemFailed && !applyItemFailed) {
                TraceLogger.i(TAG, "All [*apply] bundle download success, continue processing.");
            } else {
                // A failure drops the whole group, not only the failed ids. Example: apply items
                // A, B, C with A in applyRollbackItems; B fails, A and C download. Only
                // applyItemFailed is set, so C is removed and logged as Fail_Download while A is
                // kept.
                if (!applyEntities.isEmpty()) {
                    Iterator<DynamicReleaseEntity> iterator = applyEntities.iterator();
                    if (iterator.hasNext()) {
                        do {
                            DynamicReleaseEntity entity = iterator.next();
                            if (applyRollbackItems.contains(entity.resId)) {
                                if (applyRollbackItemFailed) {
                                    TraceLogger.d(TAG, "Remove [rollback->[apply]] DynamicReleaseEntity:" + entity);
                                    iterator.remove();
                                    DynamicReleaseBehaveLogger.writeLog(drt, entity.resId, entity.resVersion, 1,
                                            "Start|Fail_Download");
                                }
                            } else {
                                if (applyItemFailed) {
                                    TraceLogger.d(TAG, "Remove [apply] DynamicReleaseEntity:" + entity);
                                    iterator.remove();
                                    DynamicReleaseBehaveLogger.writeLog(drt, entity.resId, entity.resVersion, 1,
                                            "Start|Fail_Download");
                                }
                            }
                        } while (iterator.hasNext());
                    }
                } else {
                    // Nothing downloaded, so nothing to remove; rollback entities may still be
                    // dispatched below.
                    TraceLogger.i(TAG, "All [*apply] bundle download failed, continue processing.");
                }
            }
        } else {
            applyEntities = null;
            TraceLogger.i(TAG, "applyItems is empty, no need to download.");
        }

        // Rollbacks alone are enough to dispatch; the method returns only when both lists are null
        // or empty.
        if ((applyEntities == null || applyEntities.isEmpty()) && (rollbackEntities == null || rollbackEntities.isEmpty())) {
            TraceLogger.w(TAG, "[applyEntities && rollbackEntities] is empty. return.");
            return;
        }

        // Passed as apply then rollback; dispatchDynamicRelease swaps them into the processor's
        // rollback-first argument order.
        dispatchDynamicRelease(drt, drv, applyEntities, rollbackEntities);
    }

    /**
     * Makes one direct call to the processor. On a dead-binder or oversized-transaction error,
     * callProcessorWithRetry adds up to three more attempts, so up to four in all. If the result
     * is still null, the original exception is rethrown into the outer catch. Every failure is
     * logged per entity (rollback with status 0, apply with status 1), and nothing reaches the
     * caller. The result is only logged, never returned.
     */
    private void dispatchDynamicRelease(String drt, String drv,
                                        List<DynamicReleaseEntity> applyEntities, List<DynamicReleaseEntity> rollbackEntities) {
        DynamicReleaseProcessResult result = null;
        ProcessServiceConnection connection = null;
        try {
            try {
                connection = ProcessServiceConnection.requestConnection(appContext);
                IDynamicReleaseProcessor processor = connection.getProcessor();
                result = processor.processDynamicRelease(drt, rollbackEntities, applyEntities);
            } catch (RemoteException ex) {
                LoggerFactory.getTraceLogger().warn(TAG, ex);
                if (ex instanceof DeadObjectException || ex instanceof TransactionTooLargeException) {
                    //information for local retry
                    result = callProcessorWithRetry(drt, rollbackEntities, applyEntities);
                }
                // Other RemoteException types leave result null, so they are always rethrown here.
                if (result == null) {
                    throw ex;
                }
            } finally {
                // Runs on success and failure alike, before the outer catch sees any error.
                LoggerFactory.getTraceLogger().verbose(TAG, "DynamicReleaseProcessService return (don't process). result="
                        + result + ", drt=" + drt + ", drv=" + drv);
                ProcessServiceConnection.releaseConnection(appContext, connection);
            }
        } catch (Throwable throwable) {
            if (rollbackEntities != null && !rollbackEntities.isEmpty()) {
                for (DynamicReleaseEntity releaseEntity : rollbackEntities) {
                    DynamicReleaseBehaveLogger.writeLog(drt, releaseEntity.resId, releaseEntity.resVersion, 0,
                            "Start|Fail_Remote", throwable);
                }
            }
            if (applyEntities != null && !applyEntities.isEmpty()) {
                for (DynamicReleaseEntity releaseEntity : applyEntities) {
                    DynamicReleaseBehaveLogger.writeLog(drt, releaseEntity.resId, releaseEntity.resVersion, 1,
                            "Start|Download|Verify|Fail_Remote", throwable);
                }
            }
            LoggerFactory.getTraceLogger().error(TAG, "processDynamicRelease() exception occur.", throwable);
        }
    }

    /**
     * Each info passes a legality check chosen by its bizType, then the legal ones are processed
     * by type. Null or unsuccessful infos are skipped. The return is true once any info passed the
     * check, even when its download later failed.
     */
    private boolean processResourceInfos(List<DynamicResourceInfo> infoList, Map<String, DownloadCallback> downloadingBundles) {
        boolean processed = false;
        Iterator<DynamicResourceInfo> iterator = infoList.iterator();
        while (iterator.hasNext()) {
            DynamicResourceInfo info = iterator.next();
            DynamicResourceChecker checker = new DynamicResourceChecker();
            TraceLogger.i(TAG, "checkLegal begin : " + info);
            boolean bRet;
            if (info != null && info.success) {
                String dynamicReleaseType = info.bizType.name();
                String dynamicResourceVersion = info.version;
                switch (info.bizType) {
                    case HOTPATCH:
                        // A hotpatch without a version is legal only as a rollback.
                        if (TextUtils.isEmpty(dynamicResourceVersion) && !info.rollback) {
                            TraceLogger.w(TAG, "checkLegal drt= " + dynamicReleaseType + ", drv='"
                                    + dynamicResourceVersion + "'");
                            bRet = false;
                        } else if (info.item != null && !info.item.isEmpty()) {
                            DynamicResourceItem item = info.item.get(0);
                            if (1 == item.resStatus.intValue()) {
                                // the hotpatch item must carry the info's version
                                if (!TextUtils.equals(dynamicResourceVersion, item.resId)) {
                                    TraceLogger.w(TAG, "Adjust HotPatch Item.resId: " + item.resId + "=> "
                                            + dynamicResourceVersion);
                                    // These writes change the item inside info.item itself, so the
                                    // processing phase below sees the adjusted id and version.
                                    item.resId = dynamicResourceVersion;
                                }
                                if (!TextUtils.equals(dynamicResourceVersion, item.resVersion)) {
                                    TraceLogger.w(TAG, "Adjust HotPatch Item.resVersion: " + item.resVersion + "=> "
                                            + dynamicResourceVersion);
                                    item.resVersion = dynamicResourceVersion;
                                }
                                bRet = DynamicResourceChecker.validateItem(dynamicReleaseType, item);
                            } else {
                                // A hotpatch item whose status is not apply is logged as a server
                                // failure and makes the info illegal.
                                DynamicReleaseBehaveLogger.writeLog(dynamicReleaseType, dynamicResourceVersion,
                                        dynamicResourceVersion, 1, "Start|Fail_Server",
                                        new IllegalArgumentException("info.rollback=" + info.rollback
                                                + " && Invalid HotPatch item(RES_STATE_APPLY != item.resStatus):" + item));
                                bRet = false;
                            }
                        } else {
                            // without items only a rollback is legal
                            bRet = info.rollback;
                        }
                        break;
                    case BUNDLE:
                    case BIRDNEST:
                        // Bundle and birdnest items are checked by DynamicResourceChecker, which
                        // also receives the application context.
                        bRet = DynamicResourceChecker.checkItemsAndSyncVersion(this.appContext, info, dynamicReleaseType,
                                dynamicResourceVersion);
                        break;
                    case CMD:
                        bRet = DynamicResourceChecker.checkCmd2(info, dynamicReleaseType, dynamicResourceVersion);
                        break;
                    // Biz types other than the four handled ones never pass the check.
                    default:
                        bRet = false;
                        break;
                }
            } else {
                bRet = false;
            }
            TraceLogger.i(TAG, "checkLegal end : bRet=" + bRet);

            if (bRet) {
                LoggerFactory.getTraceLogger().debug(TAG, "process DynamicResourceInfo: " + info);
                String dynamicReleaseType = info.bizType.name();
                String dynamicResourceVersion = info.version;
                // A fresh list, so later changes to itemList leave info.item as it is; the items
                // themselves are shared.
                List<DynamicResourceItem> itemList = new ArrayList<>();
                if (info.item != null && !info.item.isEmpty()) {
                    itemList.addAll(info.item);
                }

                switch (info.bizType) {
                    case HOTPATCH:
                        List<DynamicReleaseEntity> applyEntities = null;
                        List<DynamicReleaseEntity> rollbackHotpatchEntities = null;
                        List<DynamicResourceItem> applyItems = null;
                        if (info.rollback) {
                            if (!itemList.isEmpty()) {
                                // roll back by applying the given item
                                applyItems = new ArrayList<>(1);
                                applyItems.add(itemList.get(0));
                            } else {
                                // With no item, the rollback targets the hotpatch version
                                // currently reported by the log context, used as drv, id and
                                // version, and keeps the info's quickRollback flag.
                                dynamicResourceVersion = LoggerFactory.getLogContext().getHotpatchVersion();
                                DynamicReleaseEntity releaseEntity = new DynamicReleaseEntity(dynamicResourceVersion,
                                        dynamicResourceVersion, dynamicResourceVersion, null, null, null);
                                releaseEntity.setQuickRollback(info.quickRollback);
                                rollbackHotpatchEntities = new ArrayList<>();
                                rollbackHotpatchEntities.add(releaseEntity);
                            }
                        } else {
                            // The check above passes a non-rollback hotpatch only when its version
                            // is set and it has items, so get(0) always finds an element here.
                            applyItems = new ArrayList<>(1);
                            applyItems.add(itemList.get(0));
                        }

                        if (applyItems != null && !applyItems.isEmpty()) {
                            // Hotpatch downloads get no downloadingBundles map. Dispatch needs
                            // every requested item downloaded (here one); on a failed download
                            // only a warning is logged, yet the info still counts as processed.
                            applyEntities = downloader.downloadResources(info, applyItems, null);
                            if (applyItems.size() == applyEntities.size()) {
                                dispatchDynamicRelease(dynamicReleaseType, dynamicResourceVersion, applyEntities, null);
                            } else {
                                TraceLogger.w(TAG, "processHotpatchInfo();  download failed: " + StringUtil.collection2String(applyEntities) + " return.");
                            }
                            processed = true;
                        } else {//只回滚
                            // Reached only for a rollback without items, so
                            // rollbackHotpatchEntities has been filled above.
                            dispatchDynamicRelease(dynamicReleaseType, dynamicResourceVersion, null, rollbackHotpatchEntities);
                            processed = true;
                        }
                        break;
                    case BUNDLE:
                    case BIRDNEST:
                        processBundleInfo(info, dynamicReleaseType, dynamicResourceVersion, itemList, downloadingBundles);
                        processed = true;
                        break;
                    case CMD:
                        // No break: CMD falls through into default, which marks it processed.
                        processCmdInfo2(info, dynamicReleaseType, dynamicResourceVersion, itemList);
                    // Only CMD gets here, since every other legal biz type breaks out earlier.
                    default:
                        processed = true;
                        break;
                }
            }
        }

        return processed;
    }

    /**
     * @param result
     * @return true is processed
     */
    public boolean processDynamicReleaseResult(DynamicResourceResult result, Map<String, DownloadCallback> downloadingBundles) {
        // result must not be null. A null or empty info list returns false without processing;
        // otherwise the return is whether any info passed its check.
        LoggerFactory.getTraceLogger().warn(TAG, "process DynamicResourceResult: " + result);
        List<DynamicResourceInfo> infoList = result.info;
        boolean b;
        if (infoList != null && !infoList.isEmpty()) {
            b = processResourceInfos(infoList, downloadingBundles);
        } else {
            b = false;
            LoggerFactory.getTraceLogger().warn(TAG, "infoList=" + StringUtil.collection2String(infoList)
                    + ", bRet=" + b);
        }
        return b;
    }

    /**
     * Returns false without sending for null or empty types, and false for a null or unsuccessful
     * result, for any thrown error, or when the server asks for a wait. Otherwise it returns
     * whether any returned info was processed.
     */
    boolean rpcRequest(RuntimeInfo runtimeInfo, RpcFactory rpcFactory, List<Integer> types, Map<String, DownloadCallback> downloadingBundles) {
        LoggerFactory.getTraceLogger().debug(TAG, "DynamicReleaseCenterOperator.rpcRequest(runtimeInfo=" +
                runtimeInfo + ", types=" + StringUtil.collection2String(types));
        if (types != null && types.size() != 0) {
            // Fields come from runtimeInfo, the log context, DeviceInfo and android.os.Build.
            UnionResourceRequest unionResourceRequest = new UnionResourceRequest();
            unionResourceRequest.platform = UnionPlatformType.android;
            unionResourceRequest.productId = runtimeInfo.productId;
            unionResourceRequest.productVersion = runtimeInfo.productVersion;
            unionResourceRequest.releaseVersion = LoggerFactory.getLogContext().getReleaseCode();
            unionResourceRequest.utdid = DeviceInfo.createInstance(appContext).getmDid();
            unionResourceRequest.clientId = DeviceInfo.createInstance(appContext).getClientId();
            unionResourceRequest.phoneBrand = Build.BRAND;
            unionResourceRequest.phoneModel = Build.MODEL;
            unionResourceRequest.vmType = WireLiteWrapper.toUnionAndroidVmType(
                    RuntimeCompat.getVmType());
            unionResourceRequest.channel = runtimeInfo.channelId;
            unionResourceRequest.apiLevel = String.valueOf(Build.VERSION.SDK_INT);
            unionResourceRequest.netType = DeviceInfo.createInstance(appContext).getAccessPoint();
            unionResourceRequest.uid = runtimeInfo.userId;
            unionResourceRequest.cpuInstructionList = CpuAbiReader.getCpuAbis();
            unionResourceRequest.manufacturer = Build.MANUFACTURER;
            unionResourceRequest.extraInfo = runtimeInfo.extraInfo;
            // This may be an empty list when no provider produced a parameter; the request is
            // still sent.
            unionResourceRequest.resourceParam = buildResourceParams(types);

            // Both the request and the result are written to the trace log as JSON.
            LoggerFactory.getTraceLogger().warn(TAG, "rpc request: " + new Gson().toJson(unionResourceRequest));
            try {
                // Uses the RPC factory's background proxy for the call.
                UnionResourceFacade unionResourceFacade = rpcFactory.getBgRpcProxy(UnionResourceFacade.class);
                UnionResourceResult result = unionResourceFacade.getUnionResource(unionResourceRequest);
                LoggerFactory.getTraceLogger().warn(TAG, "rpc result: " + new Gson().toJson(result));
                if (result == null) {
                    DynamicReleaseBehaveLogger.writeRPCLog("Start|Fail", new IllegalStateException("result == null"));
                    return false;
                }
                if (!result.success) {
                    DynamicReleaseBehaveLogger.writeRPCLog("Start|Fail", new IllegalStateException("result.success=false"));
                    return false;
                }
                DynamicReleaseBehaveLogger.writeRPCLog("Start|Success", null);
                // Wait is waittime plus a random value in [0, randomtime) when randomtime is
                // positive. Example: waittime 60 and randomtime 30 give 60 to 89.
                if (result.limit != null) {
                    int randomTime = result.limit.randomtime.intValue();
                    long maxWaitTime = result.limit.waittime.intValue() + (randomTime > 0 ? (new Random()).nextInt(randomTime) : 0);
                    // A positive wait goes to the processor through processRpcLimit, and the infos
                    // in this result are not processed; a zero or negative wait continues to
                    // processing.
                    if (maxWaitTime > 0) {
                        ProcessServiceConnection connection = ProcessServiceConnection.requestConnection(appContext);
                        connection.getProcessor().processRpcLimit(maxWaitTime);
                        ProcessServiceConnection.releaseConnection(appContext, connection);
                        return false;
                    }
                }
                // Processing runs inside the try, so an exception thrown while processing infos is
                // also logged as an RPC failure and yields false.
                return processDynamicReleaseResult(WireLiteWrapper.toDynamicResourceResult(result), downloadingBundles);
            } catch (Throwable throwable) {
                // Any error from the proxy, the call, the limit handling or the processing ends
                // here with false.
                DynamicReleaseBehaveLogger.writeRPCLog("Start|Fail", throwable);
                LoggerFactory.getTraceLogger().error(TAG, throwable);
                return false;
            }
        } else {
            return false;
        }
    }
}
