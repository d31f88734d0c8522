/*
 * Acts on the outcome of processing one batch of dynamic resources of a single business type. On
 * SUCCESS it deletes outdated version directories under the app's files directory, records the
 * processed rollback and apply entities in the database, writes a success behaviour log per entity
 * and moves the logging context's version to drv. An error in that recording step is logged per
 * entity as a database failure and yields false. NOT_PROCESSED and FAILED return false without
 * logging, and any other result is logged per entity as a remote failure.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.coverage;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseProcessResult;
import com.alipay.android.phone.mobilecommon.dynamicrelease.storage.DynamicReleaseDatabaseHelper;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.FileUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;

import java.io.File;
import java.util.List;
import java.util.Set;

public final class ProcessResultHandler {

    public static boolean handleProcessResult(Context context, DynamicReleaseProcessResult result, String drt, String drv,
            List<DynamicReleaseEntity> rollbackList, List<DynamicReleaseEntity> applyList, DynamicResourceBizType bizType) {
        switch (result) {
            case SUCCESS: {
                // The cache root is the lower-cased enum name under getFilesDir, so BUNDLE gives
                // files/bundle.
                File bizDir = new File(context.getFilesDir(), bizType.name().toLowerCase());
                String currentVersion;
                switch (bizType) {
                    case BUNDLE:
                        currentVersion = LoggerFactory.getLogContext().getBundleVersion();
                        break;
                    case BIRDNEST:
                        currentVersion = LoggerFactory.getLogContext().getBirdNestVersion();
                        break;
                    default:
                        currentVersion = null;
                        break;
                }
                // Remove cached version directories other than the current and the new one
                if (currentVersion != null && !"0".equals(currentVersion)) {
                    File[] oldDirs = bizDir.listFiles(new CacheDirFilter(new File(bizDir, currentVersion).getAbsolutePath(),
                            new File(bizDir, drv).getAbsolutePath()));
                    if (oldDirs != null && oldDirs.length > 0) {
                        for (File oldDir : oldDirs) {
                            FileUtil.deleteFile(oldDir);
                            TraceLogger.d("DynamicRelease", "Clear old cache files => dir: " + oldDir + ": \r\n"
                                    + StringUtil.join(oldDir.list(), "\r\n"));
                        }
                    }
                }
                try {
                    // Picks the resIds in applyList that also appear in rollbackList, i.e.
                    // resources both rolled back and applied in this batch, and passes them to the
                    // database update alongside both lists.
                    Set<String> applyRollbackItems = ResourceIdSelector.selectResIds(applyList, rollbackList, true);
                    TraceLogger.d("DynamicRelease", "handleBundleResult() -> applyRollbackItems="
                            + StringUtil.collection2String(applyRollbackItems));
                    DynamicReleaseDatabaseHelper.getInstance(context)
                            .updateDynamicResourceItemProcessed(drt, drv, rollbackList, applyList, applyRollbackItems);
                    // Null or empty lists are skipped; rollbacks are logged with status 0 and
                    // applies with status 1, matching the checker's status codes.
                    if (rollbackList != null && !rollbackList.isEmpty()) {
                        for (DynamicReleaseEntity entity : rollbackList) {
                            DynamicReleaseBehaveLogger.writeLog(drt, entity.resId, entity.resVersion, 0, "Start|Success");
                        }
                    }
                    if (applyList != null && !applyList.isEmpty()) {
                        for (DynamicReleaseEntity entity : applyList) {
                            DynamicReleaseBehaveLogger.writeLog(drt, entity.resId, entity.resVersion, 1,
                                    "Start|Download|Verify|Success");
                        }
                    }
                    // The logged version changes only after the database write returns, so a
                    // failed write leaves it at its previous value.
                    if (DynamicResourceBizType.BUNDLE == bizType) {
                        TraceLogger.w("DynamicRelease", "Update LogContext.BundleVersion : "
                                + LoggerFactory.getLogContext().getBundleVersion() + "=>" + drv);
                        LoggerFactory.getLogContext().setBundleVersion(drv);
                    } else if (DynamicResourceBizType.BIRDNEST == bizType) {
                        TraceLogger.w("DynamicRelease", "Update LogContext.BirdNestVersion : "
                                + LoggerFactory.getLogContext().getBirdNestVersion() + "=>" + drv);
                        LoggerFactory.getLogContext().setBirdNestVersion(drv);
                    } else {
                        TraceLogger.w("DynamicRelease", "Unknown DynamicResourceBizType : " + bizType);
                    }
                    return true;
                } catch (Throwable e) {
                    // The catch spans the selection, the database update, the success logs and the
                    // version update, so a throw in any of them turns the result into false.
                    if (rollbackList != null && !rollbackList.isEmpty()) {
                        for (DynamicReleaseEntity entity : rollbackList) {
                            DynamicReleaseBehaveLogger.writeLog(drt, entity.resId, entity.resVersion, 0,
                                    "Start|Fail_Database", e);
                        }
                    }
                    if (applyList != null && !applyList.isEmpty()) {
                        for (DynamicReleaseEntity entity : applyList) {
                            DynamicReleaseBehaveLogger.writeLog(drt, entity.resId, entity.resVersion, 1,
                                    "Start|Download|Verify|Fail_Database", e);
                        }
                    }
                    LoggerFactory.getTraceLogger().error("DynamicRelease", e);
                    return false;
                }
            }
            // NOT_PROCESSED and FAILED both return false without any per-entity log here.
            case NOT_PROCESSED:
                return false;
            case FAILED:
                return false;
            default: {
                // Any other result is treated as a remote failure; the exception is built only to
                // carry the result into the logs and is never thrown.
                RuntimeException e = new RuntimeException("DynamicReleaseProcessResult:" + result);
                LoggerFactory.getTraceLogger().error("DynamicRelease", e);
                if (rollbackList != null && !rollbackList.isEmpty()) {
                    for (DynamicReleaseEntity entity : rollbackList) {
                        DynamicReleaseBehaveLogger.writeLog(drt, entity.resId, entity.resVersion, 0,
                                "Start|Fail_Remote", e);
                    }
                }
                if (applyList != null && !applyList.isEmpty()) {
                    for (DynamicReleaseEntity entity : applyList) {
                        DynamicReleaseBehaveLogger.writeLog(drt, entity.resId, entity.resVersion, 1,
                                "Start|Download|Verify|Fail_Remote", e);
                    }
                }
                return false;
            }
        }
    }
}
