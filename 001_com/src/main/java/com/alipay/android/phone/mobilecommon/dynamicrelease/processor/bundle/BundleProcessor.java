/*
 * Applies a batch of bundle releases through the application's bundle manager, which is reached by
 * reflection. The first list supplies bundle names to remove (its resId values) and the second
 * supplies file locations to install. Both go to updateBundles, which fills a set with the names
 * it updated and returns an effect flag. That set and flag drive a description refresh, then the
 * choice between an immediate process kill and a restart flag. A pending kill is cancelled first,
 * and any failure is logged per entity and returns false.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle;

import android.content.Context;
import android.util.Log;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseProcessor;
import com.alipay.android.phone.mobilecommon.dynamicrelease.KillProcess;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class BundleProcessor implements DynamicReleaseProcessor {
    private Context context;

    public BundleProcessor(Context context) {
        this.context = context;
    }

    @Override // com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseProcessor
    public final boolean processDynamicRelease(List<DynamicReleaseEntity> list, List<DynamicReleaseEntity> list2) {
        boolean z;
        KillProcess.getInstance(this.context).cancelKillProcess();
        ArrayList arrayList = new ArrayList();
        if (list != null && !list.isEmpty()) {
            for (DynamicReleaseEntity dynamicReleaseEntity : list) {
                arrayList.add(dynamicReleaseEntity.resId);
            }
        }
        ArrayList arrayList2 = new ArrayList();
        if (list2 != null && !list2.isEmpty()) {
            for (DynamicReleaseEntity dynamicReleaseEntity2 : list2) {
                arrayList2.add(dynamicReleaseEntity2.getLocation());
            }
        }
        try {
            Context applicationContext = this.context.getApplicationContext();
            // Any exception thrown by this or the later reflective calls falls through to the
            // catch block below.
            Object invokeMethod = ReflectUtil.invokeMethod(applicationContext, "getBundleManager");
            TraceLogger.d("DynamicRelease", "BundleManager.updateBundles(updatePaths=" + StringUtil.collection2String(arrayList2) + ", removeNames=" + StringUtil.collection2String(arrayList) + "), begin.");
            // Out-parameter: updateBundles fills it with the names it actually updated, and it is
            // then passed on to the description update.
            HashSet hashSet = new HashSet();
            // The arguments are, in order, the install paths, the names to remove, the out-set of
            // updated names, and false for the trailing flag.
            boolean booleanValue = ((Boolean) ReflectUtil.invokeMethod(invokeMethod, "updateBundles", new Class[]{List.class, List.class, Set.class, Boolean.TYPE}, new Object[]{arrayList2, arrayList, hashSet, Boolean.FALSE})).booleanValue();
            TraceLogger.d("DynamicRelease", "BundleManager.updateBundles(), end. updatedBundleNames=" + StringUtil.collection2String(hashSet) + ", effect=" + booleanValue);
            ReflectUtil.invokeMethod(ReflectUtil.invokeMethod("com.alipay.mobile.framework.DescriptionManager", "createInstance", new Class[]{Context.class}, new Object[]{applicationContext}), "updateDescriptionsFromMetaInfoCfg", new Class[]{Collection.class, Collection.class, Boolean.TYPE}, new Object[]{arrayList, hashSet, Boolean.valueOf(booleanValue)});
            // If the update did not take effect now, a restart is only flagged for later;
            // otherwise a kill is triggered right away.
            if (!booleanValue) {
                KillProcess.setNeedRestart(this.context, true);
            } else {
                KillProcess.getInstance(this.context).trigKillProcess();
            }
            z = true;
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error("DynamicRelease", th);
            String stackTraceString = Log.getStackTraceString(th);
            // If the stack trace carries the "Last update not done" message, no per-entity logs
            // are written and the method just returns false.
            if (stackTraceString == null || !stackTraceString.contains("Last update not done, wait till next launch.")) {
                if (list != null && !list.isEmpty()) {
                    for (DynamicReleaseEntity dynamicReleaseEntity3 : list) {
                        // Removal entries are logged with stage code 0 and install entries with 1,
                        // each with its stage path and the cause.
                        DynamicReleaseBehaveLogger.writeLog(DynamicResourceBizType.BUNDLE.name(), dynamicReleaseEntity3.resId, dynamicReleaseEntity3.resVersion, 0, "Start|Fail", th);
                    }
                }
                // With no install entries, the logging loop is skipped and false is returned
                // directly.
                if (list2 == null || list2.isEmpty()) {
                    return false;
                }
                Iterator<DynamicReleaseEntity> it = list2.iterator();
                while (true) {
                    z = false;
                    if (!it.hasNext()) {
                        break;
                    }
                    DynamicReleaseEntity next = it.next();
                    DynamicReleaseBehaveLogger.writeLog(DynamicResourceBizType.BUNDLE.name(), next.resId, next.resVersion, 1, "Start|Download|Verify|Fail", th);
                }
            } else {
                z = false;
            }
        }
        return z;
    }
}
