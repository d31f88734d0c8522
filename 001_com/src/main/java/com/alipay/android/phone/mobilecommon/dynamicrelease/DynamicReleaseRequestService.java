/*
 * Handles dynamic release work in an IntentService in three ways: an intent carrying a process
 * result, a barcode intent that describes one hotpatch or bundle resource, and any other intent,
 * which starts DynamicReleaseLauncher. The first onCreate in a process compares the installed
 * versionName with the one saved in preferences. On any change, or when no usable comparison
 * exists, it wipes the release databases, preferences and per-type file folders before any intent
 * is handled. Process results end with a report to CoverageMonitor. Barcode extras are packed into
 * a DynamicResourceResult and passed to DynamicReleaseCenterOperator. Bound clients get a Binder
 * stub that forwards trigDynamicRelease to the same launcher.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseProcessResult;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicRequestProcessor;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.DynamicReleaseCenterOperator;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.DynamicReleaseLauncher;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle.BundleUpdateQuery;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.coverage.CoverageMonitor;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.coverage.ProcessResultHandler;
import com.alipay.android.phone.mobilecommon.dynamicrelease.storage.DynamicReleaseDatabaseHelper;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.startup.UpgradeHelper;
import com.alipay.mobile.quinox.utils.FileUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceResult;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 动更结果异步处理 && 扫码下发
 *
 */

public class DynamicReleaseRequestService extends IntentService {

    /**
     * 资源包Md5
     */
    public static final String KEY_MD5 = "md5";
    /**
     * 资源包下载Url
     */
    public static final String KEY_URL = "url";
    /**
     * 资源包类型，对应：DynamicResourceBizType
     */
    public static final String KEY_BIZ_TYPE = "bizType";
    /**
     * 资源包是否需要回滚操作，true or false，对应Boolean#parseBoolean(String)
     */
    public static final String KEY_ROLL_BACK = "rollBack";
    /**
     * 资源包Id
     */
    public static final String KEY_RES_ID = "resId";
    /**
     * 资源包版本
     */
    public static final String KEY_RES_VERSION = "resVersion";
    /**
     * Bundle key for the resource type, which fillDynamicInfo copies into the item's resType
     * unchanged.
     */
    public static final String KEY_RES_TYPE = "resType";
    /**
     * 扫码下发的Action
     */
    public static final String ACTION_DYNAMIC_RELEASE_BARCODE = "action.dynamic.release.barcode";

    /**
     * Static, so it outlives the service instance: an IntentService stops itself when its queue
     * drains and is created again later, but the version check and cleanup in onCreate run only
     * once per process.
     */
    private static boolean firstRun = true;

    /**
     * IntentService uses this name for its worker thread, on which onHandleIntent runs.
     */
    public DynamicReleaseRequestService() {
        super("DynamicReleaseRequestService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "DynamicReleaseRequestService.onBind(intent=" + intent + ")");
        // Each bind gets a new stub that holds this service. Its calls arrive on binder threads
        // and skip the intent queue, so they are not serialized with onHandleIntent.
        return new DynamicReleaseRequestServiceImpl(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (firstRun) {
            firstRun = false;
            SharedPreferences productToolsPreferences = getSharedPreferences("DynamicReleaseTools", Context.MODE_PRIVATE);
            SharedPreferences.Editor productToolsEditor = productToolsPreferences.edit();
            // Starts as NEW and stays NEW when no version was saved, or when reading or parsing
            // throws before a later branch changes it. NEW differs from NONE, so both cases lead
            // to the full cleanup below.
            UpgradeHelper.UpgradeEnum upgradeEnum = UpgradeHelper.UpgradeEnum.NEW;
            String oldVersionName = productToolsPreferences.getString("key_product_version_name", null);
            String newVersionName = null;
            try {
                newVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                if (oldVersionName != null) {
                    String[] newVersions = newVersionName.split("\\.");
                    String[] oldVersions = oldVersionName.split("\\.");
                    // Compares at most the first four dot-separated segments as numbers, not as
                    // text. For new "10.1.10" against old "10.1.2", segments 0 and 1 match and
                    // then 10 > 2 gives UPGRADE.
                    int minVersionCount = Math.min(Math.min(newVersions.length, oldVersions.length), 4);
                    for (int i = 0; i < minVersionCount; i++) {
                        // A segment that is not a number, such as "1a", makes parseLong throw. The
                        // catch below then leaves the state as it was before this loop, which is
                        // NEW.
                        long newVersion = Long.parseLong(newVersions[i]);
                        long oldVersion = Long.parseLong(oldVersions[i]);
                        if (newVersion > oldVersion) {
                            upgradeEnum = UpgradeHelper.UpgradeEnum.UPGRADE;
                            break;
                        } else if (newVersion < oldVersion) {
                            upgradeEnum = UpgradeHelper.UpgradeEnum.DOWNGRADE;
                            break;
                        }
                    }
                    // Reached only when every compared segment was equal.
                    if (upgradeEnum != UpgradeHelper.UpgradeEnum.UPGRADE && upgradeEnum != UpgradeHelper.UpgradeEnum.DOWNGRADE) {
                        if (minVersionCount < 4 && newVersions.length != oldVersions.length) {
                            if (newVersions.length > oldVersions.length) {
                                upgradeEnum = UpgradeHelper.UpgradeEnum.UPGRADE;
                            } else if (newVersions.length < oldVersions.length) {
                                upgradeEnum = UpgradeHelper.UpgradeEnum.DOWNGRADE;
                            }
                        }
                        // Same versions, so no cleanup happens.
                        if (upgradeEnum == UpgradeHelper.UpgradeEnum.NEW) {
                            upgradeEnum = UpgradeHelper.UpgradeEnum.NONE;
                        }
                    }
                }
            } catch (Throwable e) {
                TraceLogger.w("DynamicRelease", e);
            }

            TraceLogger.d("DynamicRelease", "DynamicReleaseRequestService.onCreate(): newVersion=" + newVersionName + ", oldVersion=" + oldVersionName + ", upgradeEnum=" + upgradeEnum);

            // Cleanup runs for first install, upgrade, downgrade, and any failure while reading or
            // parsing versions.
            if (UpgradeHelper.UpgradeEnum.NONE != upgradeEnum) {
                {
                    // Deletes this database file outright. The helper's database is cleared
                    // separately below, and only if that clear throws is the file
                    // "dynamic_release.db" deleted instead.
                    File dbFile = getDatabasePath("DynamicRelease.db");
                    if (dbFile.exists()) {
                        FileUtil.deleteSingleFileImmediately(dbFile.getAbsolutePath());
                    }
                }

                // The set from BundleUpdateQuery is read before any bundle files are deleted and
                // is handed to the helper's clear.
                Set currentBundleKeys = BundleUpdateQuery.getUpdateBundleNames(this);
                try {
                    DynamicReleaseDatabaseHelper.getInstance(this).clear(currentBundleKeys);
                } catch (Throwable e) {
                    TraceLogger.w("DynamicRelease", e);
                    try {
                        File dbFile = getDatabasePath("dynamic_release.db");
                        if (dbFile.exists()) {
                            FileUtil.deleteSingleFileImmediately(dbFile.getAbsolutePath());
                        }
                    } catch (Throwable e2) {
                        TraceLogger.w("DynamicRelease", e2);
                    }
                }
                // Both preference files are cleared in full. Clearing the tools file also drops
                // hotpatch_issue_desc and the saved version name.
                getSharedPreferences("DynamicRelease", Context.MODE_PRIVATE).edit().clear().apply();
                productToolsEditor.clear().apply();
                // The new version is written after the clear, which would otherwise remove it, so
                // the next process finds NONE. If getPackageInfo failed, nothing is saved, and the
                // next process sees NEW and cleans up again.
                if (newVersionName != null) {
                    productToolsEditor.putString("key_product_version_name", newVersionName).apply();
                }

                {
                    // Per-type folders are named by the lowercased enum name under the app files
                    // directory, so HOTPATCH maps to files/hotpatch.
                    File rootFile = new File(getFilesDir(), DynamicResourceBizType.HOTPATCH.name().toLowerCase());
                    TraceLogger.i("DynamicRelease", "UpgradeEnum=" + upgradeEnum + ": delete : " + rootFile);
                    FileUtil.deleteFile(rootFile);
                }

                {
                    // The bundle folder is not removed whole. The reusable keys are passed to
                    // deleteFiles and logged as exclude prefixes.
                    Set reusableBundleKeys = BundleUpdateQuery.getReusableBundleKeys(this);
                    File rootFile = new File(getFilesDir(), DynamicResourceBizType.BUNDLE.name().toLowerCase());
                    TraceLogger.i("DynamicRelease", "UpgradeEnum=" + upgradeEnum + ": delete : " + rootFile + ", excludePrefixes=" + StringUtil.collection2String(reusableBundleKeys));
                    FileUtil.deleteFiles(rootFile, null, reusableBundleKeys);
                }

                {
                    File rootFile = new File(getFilesDir(), DynamicResourceBizType.BIRDNEST.name().toLowerCase());
                    TraceLogger.i("DynamicRelease", "UpgradeEnum=" + upgradeEnum + ": delete : " + rootFile);
                    FileUtil.deleteFile(rootFile);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "DynamicReleaseRequestService.onDestroy()");
        super.onDestroy();
    }

    /**
     * Returns the superclass value, so the restart mode stays IntentService's own (not sticky
     * unless intent redelivery is turned on).
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "DynamicReleaseRequestService.onStartCommand(intent=" + intent + ", flags=" + flags + ", startId=" + startId + ")");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "DynamicReleaseRequestService.onUnbind(intent=" + intent + ")");
        return super.onUnbind(intent);
    }

    /**
     * Runs on the worker thread one intent at a time. A null intent, which a restart can deliver,
     * is ignored.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            LoggerFactory.getTraceLogger().debug("DynamicRelease", "DynamicReleaseRequestService.onHandleIntent(): action=" + action);
            if ("com.alipay.android.phone.mobilecommon.dynamicrelease.PROCESS_RESULT".equals(action)) {
                Context appContext = getApplicationContext();
                // an exception while handling the result is still reported as handled
                boolean monitorState = true;
                try {
                    // Every extra may be missing. A missing result becomes EXCEPTION below, and
                    // missing entity lists stay null and are checked before use.
                    DynamicReleaseProcessResult result = (DynamicReleaseProcessResult) intent.getParcelableExtra("dynamic_release_process_result");
                    String drt = intent.getStringExtra("dynamic_release_process_type");
                    String drv = intent.getStringExtra("dynamic_release_process_version");
                    List<DynamicReleaseEntity> rollbackEntities = intent.getParcelableArrayListExtra("dynamic_release_process_rollback");
                    List<DynamicReleaseEntity> applyEntities = intent.getParcelableArrayListExtra("dynamic_release_process_apply");

                    new ProcessResultHandler();
                    LoggerFactory.getTraceLogger().debug("DynamicRelease", "HandleResult.handleProcessResult(result=" + result + ", drt=" + drt + ", drv=" + drv + ", rollbackEntities=" + StringUtil.collection2String(rollbackEntities) + ", applyEntities=" + StringUtil.collection2String(applyEntities) + ")");
                    if (result == null) {
                        result = DynamicReleaseProcessResult.EXCEPTION;
                    }
                    // A null or unknown type name throws here, so the switch is skipped.
                    DynamicResourceBizType type = DynamicResourceBizType.valueOf(drt);
                    boolean handled = false;
                    switch (type) {
                        case HOTPATCH:
                            // A successful hotpatch result is logged at warn level before it is
                            // handled.
                            if (DynamicReleaseProcessResult.SUCCESS == result) {
                                LoggerFactory.getTraceLogger().warn("DynamicRelease", "Force to handleHotpatchResult(result=" + result + ", drt=" + drt + ", drv=" + drv + ", rollbackEntities=" + StringUtil.collection2String(rollbackEntities) + ", applyEntities=" + StringUtil.collection2String(applyEntities) + ")");
                            }
                            // Only SUCCESS can mark a hotpatch result handled. Every other result
                            // reports false.
                            switch (result) {
                                case SUCCESS:
                                    // When the apply list is non-empty it takes priority, and only
                                    // its first entity is checked. The rollback list is then
                                    // ignored even if the apply entity is not quick-rollback.
                                    if (applyEntities != null && !applyEntities.isEmpty()) {
                                        DynamicReleaseEntity entity = applyEntities.get(0);
                                        // Only an entity flagged with quickRollback 1 updates the
                                        // log context version and the saved issue description. The
                                        // description is written only when it is non-empty and
                                        // differs from the saved one.
                                        if (1 == entity.getQuickRollback()) {
                                            LoggerFactory.getLogContext().setHotpatchVersion(entity.getDynamicReleaseVersion());
                                            String issueDesc = entity.getIssueDesc();
                                            if (!TextUtils.isEmpty(issueDesc)) {
                                                SharedPreferences toolsPreferences = appContext.getSharedPreferences("DynamicReleaseTools", Context.MODE_PRIVATE);
                                                String oldIssueDesc = toolsPreferences.getString("hotpatch_issue_desc", "");
                                                if (TextUtils.equals(issueDesc, oldIssueDesc)) {
                                                    LoggerFactory.getTraceLogger().info("DynamicRelease", "KEY_HOTPATCH_ISSUE_DESC: " + issueDesc + ", not updated (equals).");
                                                } else {
                                                    toolsPreferences.edit().putString("hotpatch_issue_desc", issueDesc).apply();
                                                    LoggerFactory.getTraceLogger().info("DynamicRelease", "KEY_HOTPATCH_ISSUE_DESC: \"" + oldIssueDesc + "\" -> \"" + issueDesc + "\"");
                                                }
                                            } else {
                                                LoggerFactory.getTraceLogger().info("DynamicRelease", "KEY_HOTPATCH_ISSUE_DESC: newIssueDesc=" + issueDesc + ", not updated (empty).");
                                            }
                                            handled = true;
                                        } else {
                                            handled = false;
                                        }
                                    } else if (rollbackEntities != null && !rollbackEntities.isEmpty()
                                            && 1 == rollbackEntities.get(0).getQuickRollback()) {
                                        // A quick rollback resets the logged hotpatch version to
                                        // "0" and drops the saved description. If neither list
                                        // qualifies, handled stays false.
                                        LoggerFactory.getLogContext().setHotpatchVersion("0");
                                        appContext.getSharedPreferences("DynamicReleaseTools", Context.MODE_PRIVATE).edit().remove("hotpatch_issue_desc").apply();
                                        LoggerFactory.getTraceLogger().info("DynamicRelease", "KEY_HOTPATCH_ISSUE_DESC: 0");
                                        handled = true;
                                    }
                                    break;
                                default:
                                    handled = false;
                                    break;
                            }
                            break;
                        case BUNDLE:
                        case BIRDNEST:
                            // Both types share one static handler, whose return value becomes the
                            // reported state.
                            handled = ProcessResultHandler.handleProcessResult(appContext, result, drt, drv, rollbackEntities, applyEntities, type);
                            break;
                        // These types fall through with handled still false and are reported as
                        // not handled.
                        case CMD:
                        case RESOURCE:
                            break;
                        default:
                            LoggerFactory.getTraceLogger().error("DynamicRelease", "Not support dynamic release type: " + type);
                            handled = false;
                            break;
                    }
                    monitorState = handled;
                } catch (Throwable e) {
                    TraceLogger.w("DynamicRelease", e);
                } finally {
                    // Placed in finally so each result intent reports exactly once, even when
                    // extras or the type name make the handling throw.
                    CoverageMonitor.monitorCoverage2(appContext, monitorState);
                }

            } else if (ACTION_DYNAMIC_RELEASE_BARCODE.equals(action)) {
                try {
                    // Expects the KEY_* extras declared above. A barcode intent without extras
                    // throws a NullPointerException on the next call, the catch below swallows it,
                    // and nothing is processed.
                    Bundle larkDynamicData = intent.getExtras();
                    DynamicResourceInfo dynamicInfo = new DynamicResourceInfo();
                    dynamicInfo.success = true;
                    // A missing bizType becomes UNKNOWN and is refused by the default branch. An
                    // unrecognized name throws in valueOf.
                    dynamicInfo.bizType = DynamicResourceBizType.valueOf(larkDynamicData.getString(KEY_BIZ_TYPE, DynamicResourceBizType.UNKNOWN.name()));
                    // The flag may arrive as a Boolean or as a String. parseBoolean ignores case,
                    // so "TRUE" means rollback, and any other type means no rollback.
                    Object obj = larkDynamicData.get(KEY_ROLL_BACK);
                    if (obj != null) {
                        if (obj instanceof Boolean) {
                            dynamicInfo.rollback = (Boolean) obj;
                        } else {
                            dynamicInfo.rollback = obj instanceof String && Boolean.parseBoolean((String) obj);
                        }
                    } else {
                        dynamicInfo.rollback = false;
                    }

                    // Only HOTPATCH and BUNDLE go on to processing. Every other type, and every
                    // failed check, returns without contacting the operator.
                    switch (dynamicInfo.bizType) {
                        case HOTPATCH: {
                            // For hotpatches, a non-empty resId becomes the version, resVersion
                            // and issueDesc. An apply request goes ahead with that single item.
                            if (fillDynamicInfo(true, larkDynamicData, dynamicInfo)) {
                                if (!dynamicInfo.rollback) {
                                    break;
                                }

                                // A rollback is accepted only for the hotpatch that is currently
                                // active. For example, a request for "42" while the log context
                                // holds "41" is refused. On a match, the item list is emptied, so
                                // the result carries the info with no items.
                                String curPatchVersion = LoggerFactory.getLogContext().getHotpatchVersion();
                                if (!TextUtils.equals(dynamicInfo.version, curPatchVersion)) {
                                    TraceLogger.e("DynamicRelease", "Failed to rollback HOTPATCH(info.version=" + dynamicInfo.version + "), while current HotPatch Version is: " + curPatchVersion);
                                    return;
                                }

                                dynamicInfo.item.clear();
                                break;
                            } else {
                                return;
                            }
                        }
                        case BUNDLE: {
                            // Bundles keep their own resVersion, and their info version is always
                            // "0".
                            if (fillDynamicInfo(false, larkDynamicData, dynamicInfo)) {
                                DynamicResourceItem resourceItem = dynamicInfo.item.get(0);
                                if (resourceItem.resStatus == 0) {
                                    Context context = getApplicationContext();
                                    Set updateBundleKeys = BundleUpdateQuery.getUpdateBundleKeys(context);
                                    String issueBundleKey = resourceItem.resId + "@" + resourceItem.resVersion;
                                    if (updateBundleKeys == null || !updateBundleKeys.contains(issueBundleKey)) {
                                        TraceLogger.e("DynamicRelease", "Failed to rollback Bundle(" + issueBundleKey + "), while updateBundleKeys=" + StringUtil.collection2String(updateBundleKeys));
                                        return;
                                    }
                                }
                                break;
                            } else {
                                return;
                            }
                        }
                        default: {
                            TraceLogger.e("DynamicRelease", "Failed to handle barcode: info.bizType=" + dynamicInfo.bizType);
                            return;
                        }
                    }

                    TraceLogger.i("DynamicRelease", "handleBarcode() : " + dynamicInfo);
                    // The single info is wrapped as a successful result, as if a server had
                    // returned it, and handed over with a null second argument.
                    List infoList = new ArrayList();
                    infoList.add(dynamicInfo);
                    DynamicResourceResult clientResult = new DynamicResourceResult();
                    clientResult.success = true;
                    clientResult.message = "DynamicResourceResult_from_barcode";
                    clientResult.info = infoList;
                    new DynamicReleaseCenterOperator(getApplicationContext()).processDynamicReleaseResult(clientResult, null);
                    return;
                } catch (Throwable e) {
                    TraceLogger.w("DynamicRelease", e);
                    return;
                }
            } else {
                try {
                    // Defaults apply when extras are absent: isForce true, no delay and
                    // WHEN_UNKNOW. The map is null here, unlike the binder path, which passes the
                    // caller's map.
                    boolean isForce = intent.getBooleanExtra("hotpatch_isforce", true);
                    boolean delay = intent.getBooleanExtra("delay", false);
                    int when = intent.getIntExtra("dynamicrelease_when", StartTiming.WHEN_UNKNOW.getValue());
                    Context appContext = getApplicationContext();
                    DynamicReleaseLauncher.getInstance(appContext).start(appContext, isForce, delay, when, null);
                } catch (Throwable e) {
                    TraceLogger.w("DynamicRelease", e);
                }
            }
        }
    }

    /**
     * Builds one resource item from the barcode extras and replaces dynamicInfo.item with a list
     * holding only that item. dynamicInfo.rollback must be set before the call, because resStatus
     * is derived from it. Any exception is logged and returns false, and callers then abort the
     * barcode.
     */
    private static boolean fillDynamicInfo(boolean changeResId, Bundle keys, DynamicResourceInfo dynamicInfo) {
        try {
            DynamicResourceItem resourceItem = new DynamicResourceItem();
            resourceItem.resId = keys.getString(KEY_RES_ID, null);
            resourceItem.resVersion = keys.getString(KEY_RES_VERSION, null);
            resourceItem.resType = keys.getString(KEY_RES_TYPE);
            resourceItem.resStatus = dynamicInfo.rollback ? 0 : 1;
            // When changeResId is false or resId is empty, the version is "0". When it is true, a
            // resId of "7" sets the version, resVersion and issueDesc all to "7".
            if (!changeResId || TextUtils.isEmpty(resourceItem.resId)) {
                dynamicInfo.version = "0";
            } else {
                dynamicInfo.version = resourceItem.resId;
                resourceItem.resVersion = resourceItem.resId;
                resourceItem.issueDesc = resourceItem.resId;
            }
            resourceItem.fileMD5 = keys.getString(KEY_MD5);
            // URLDecoder.decode throws on a missing url, so a url extra is required for the method
            // to return true.
            resourceItem.fileUrl = URLDecoder.decode(keys.getString(KEY_URL), "utf-8");
            dynamicInfo.item = new ArrayList();
            dynamicInfo.item.add(resourceItem);
            return true;
        } catch (Throwable e) {
            TraceLogger.w("DynamicRelease", e);
            return false;
        }
    }

    /**
     * Binder entry point for bound clients. It holds the service only to reach the application
     * context.
     */
    static class DynamicReleaseRequestServiceImpl extends IDynamicRequestProcessor.Stub {
        final DynamicReleaseRequestService service;

        DynamicReleaseRequestServiceImpl(DynamicReleaseRequestService service) {
            super();
            this.service = service;
        }

        @Override
        public void trigDynamicRelease(boolean isForce, boolean delay, int when, Map map) {
            Context context = this.service.getApplicationContext();
            DynamicReleaseLauncher.getInstance(context).start(context, isForce, delay, when, map);
        }
    }
}
