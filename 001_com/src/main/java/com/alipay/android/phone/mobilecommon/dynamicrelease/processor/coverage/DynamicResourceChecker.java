/*
 * Validates the items of a server-sent DynamicResourceInfo before they are processed. validateItem
 * checks each item's required fields and logs a server failure for a malformed one. checkCmd2 runs
 * only that field check across the items, while checkItemsAndSyncVersion also asks the local
 * database whether each item's rollback or apply is legal. Both stop at the first failing item and
 * treat a null or empty item list as invalid. When checkItemsAndSyncVersion fails on a non-empty
 * list, it sets the logging context's bundle or BirdNest version to drv.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.coverage;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.android.phone.mobilecommon.dynamicrelease.storage.DynamicReleaseDatabaseHelper;
import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceItem;

import java.util.Iterator;

public final class DynamicResourceChecker {

    public static boolean checkItemsAndSyncVersion(Context context, DynamicResourceInfo info, String drt, String drv) {
        // A null or empty item list returns false without touching the logging context, because
        // the version sync sits inside this branch.
        boolean valid = info.item != null && !info.item.isEmpty();
        if (valid) {
            Iterator iterator = info.item.iterator();
            // The loop ends at the first failing item, so later items are neither validated nor
            // queried in the database.
            while (valid && iterator.hasNext()) {
                DynamicResourceItem item = (DynamicResourceItem) iterator.next();
                if (validateItem(drt, item)) {
                    boolean legal;
                    // Status 0 is checked as a rollback and status 1 as an apply, both against the
                    // database for drt, resId and resVersion; any other status makes the item
                    // fail.
                    switch (item.resStatus.intValue()) {
                        case 0:
                            legal = DynamicReleaseDatabaseHelper.getInstance(context)
                                    .checkRollbackOperationLegal(drt, item.resId, item.resVersion);
                            break;
                        case 1:
                            legal = DynamicReleaseDatabaseHelper.getInstance(context)
                                    .checkApplyOperationLegal(drt, item.resId, item.resVersion);
                            break;
                        default:
                            legal = false;
                            break;
                    }
                    if (legal) {
                        valid = true;
                        continue;
                    }
                }
                // Reached when either the field check or the database check fails for the current
                // item, which also ends the loop.
                valid = false;
            }
            if (!valid) {
                // Check failed: bring the logged version in line with drv
                LogContext logContext = LoggerFactory.getLogContext();
                // Only BUNDLE and BIRDNEST types are synced, and only when the logged version
                // differs from drv; any other type leaves the context unchanged.
                if (info.bizType == DynamicResourceBizType.BUNDLE
                        && !StringUtil.equals(drv, logContext.getBundleVersion())) {
                    logContext.setBundleVersion(drv);
                } else if (info.bizType == DynamicResourceBizType.BIRDNEST
                        && !StringUtil.equals(drv, logContext.getBirdNestVersion())) {
                    logContext.setBirdNestVersion(drv);
                }
            }
        }
        return valid;
    }

    public static boolean checkCmd2(DynamicResourceInfo info, String drt, String drv) {
        boolean valid = info.item != null && !info.item.isEmpty();
        if (valid) {
            Iterator iterator = info.item.iterator();
            while (valid && iterator.hasNext()) {
                valid = validateItem(drt, (DynamicResourceItem) iterator.next());
            }
            return valid;
        }
        // Only the null-or-empty-list case is logged here; a malformed item has already been
        // logged by validateItem.
        TraceLogger.w("DynamicRelease", "checkCmd(info=" + info + ", drt=" + drt + ", drv=" + drv + ")");
        return valid;
    }

    public static boolean validateItem(String drt, DynamicResourceItem item) {
        if (item == null) {
            return false;
        }
        // Every item needs resId and resVersion; a failure here is logged as a server-side fault
        // with the item's status.
        if (TextUtils.isEmpty(item.resId) || TextUtils.isEmpty(item.resVersion)) {
            DynamicReleaseBehaveLogger.writeLog(drt, item.resId, item.resVersion, item.resStatus.intValue(), "Start|Fail_Server", new IllegalArgumentException("Invalid item : " + item + ", item.resId or item.resVersion is empty."));
            return false;
        } else if (item.resStatus.intValue() == 0) {
            return true;
        } else {
            if (TextUtils.isEmpty(item.fileMD5)) {
                DynamicReleaseBehaveLogger.writeLog(drt, item.resId, item.resVersion, item.resStatus.intValue(), "Start|Fail_Server", new IllegalArgumentException("Invalid " + item + ": item.fileMD5 is empty."));
                return false;
            } else if (TextUtils.isEmpty(item.fileContent) && TextUtils.isEmpty(item.fileUrl)) {
                DynamicReleaseBehaveLogger.writeLog(drt, item.resId, item.resVersion, item.resStatus.intValue(), "Start|Fail_Server", new IllegalArgumentException("Invalid " + item + ": item.fileContent&&item.fileUrl is empty."));
                return false;
            } else if ((TextUtils.isEmpty(item.diffContent) && TextUtils.isEmpty(item.diffUrl)) || !TextUtils.isEmpty(item.diffMD5)) {
                return true;
            } else {
                DynamicReleaseBehaveLogger.writeLog(drt, item.resId, item.resVersion, item.resStatus.intValue(), "Start|Fail_Server", new IllegalArgumentException("Invalid " + item + ": item.diffMD5 is empty, while item.diffContent||item.diffUrl is not empty."));
                return false;
            }
        }
    }
}
