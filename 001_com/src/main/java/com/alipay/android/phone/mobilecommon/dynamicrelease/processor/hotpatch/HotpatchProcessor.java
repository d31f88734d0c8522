/*
 * Applies or rolls back a hotpatch delivered by the dynamic-release pipeline through the Andfix
 * patch manager. processDynamicRelease applies when entityList has entries, and otherwise rolls
 * back when only updateEntityList has entries. Before an apply, storeHotpatchState writes the
 * version, path and issue description to the "hotpach.cache" file, so restoreHotpatchState can
 * redo an apply that never finished; applyHotpatch deletes that file when it ends. When a change
 * can't take effect at once, its version is parked under "andfix" in the "DynamicRelease"
 * preferences and a restart is requested. After the restart, monitorAndfixSuccess reads that key,
 * reports the outcome and removes it.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.hotpatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseContext;
import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseProcessor;
import com.alipay.android.phone.mobilecommon.dynamicrelease.KillProcess;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseProcessResult;
import com.alipay.euler.andfix.AlipayAndfixManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.FileUtil;
import com.alipay.mobile.quinox.utils.StreamUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobile.quinox.utils.bytedata.ByteOrderDataUtil;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 热补丁应用逻辑
 */
public class HotpatchProcessor implements DynamicReleaseProcessor{

    /**
     * Context
     */
    private final Context context;
    /**
     * hotpatch的中间状态
     */
    public static final String HOTPACH_CACHE = "hotpach.cache";

    public HotpatchProcessor(Context context){
        this.context = context;
    }

    /**
     * Any pending process kill is cancelled first, because both branches below decide afresh
     * whether to trigger a kill or only request a restart. Only element 0 of each list is used.
     * Returns false when both lists are null or empty.
     */
    @Override
    public boolean processDynamicRelease(List<DynamicReleaseEntity> updateEntityList, List<DynamicReleaseEntity> entityList) {
        boolean ret = false;
        KillProcess.getInstance(context).cancelKillProcess();

        if(entityList != null && !entityList.isEmpty()) {
            DynamicReleaseEntity entity = entityList.get(0);

            // The state is written before applying, so if the process dies during applyHotpatch,
            // restoreHotpatchState can find the file and repeat the apply.
            storeHotpatchState(context, entity.getDynamicReleaseVersion(), entity.getLocation(), entity.getIssueDesc());

            ret = applyHotpatch(entity);
        }else if(updateEntityList != null && !updateEntityList.isEmpty()){
            // A quickRollback value of 1 selects the forced rollback; any other value parks the
            // rollback until restart.
            ret = rollback(1 == updateEntityList.get(0).getQuickRollback());
        }

        return ret;
    }

    /**
     * Forcing starts from the "hotpatch_isforce" preference (default true) and is turned off when
     * a version is already in effect or the API level is 24 or higher. For example, with the
     * preference unset and a current version of "3", isForce becomes false at the first check.
     * Forced success triggers a process kill. Non-forced success, and forced failure, park the
     * version under "andfix" and request a restart; both return true. Non-forced failure returns
     * false. The cache file is deleted on every path.
     */
    protected boolean applyHotpatch(DynamicReleaseEntity dynamicReleaseEntity){
        boolean ret = false;

        final String newHotpatchVersion = dynamicReleaseEntity.getDynamicReleaseVersion();
        final String curHotpatchVersion =  LoggerFactory.getLogContext().getHotpatchVersion();
        SharedPreferences sp = context.getSharedPreferences("DynamicRelease", Context.MODE_PRIVATE);
        boolean isForce = sp.getBoolean("hotpatch_isforce", true);
        if (isForce && !StringUtil.isEmpty(curHotpatchVersion) && !StringUtil.equals(curHotpatchVersion, "0")) {
            isForce = false;
            LoggerFactory.getTraceLogger().warn("DynamicRelease", "isForce = false : curHotpatchVersion="+curHotpatchVersion+", is not empty.");
        }
        if (isForce && Build.VERSION.SDK_INT >= 24) {
            isForce = false;
            LoggerFactory.getTraceLogger().warn("DynamicRelease", "isForce = false : Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
        }
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "applyHotPatch(isForce="+isForce+"), newHotpatchVersion="+newHotpatchVersion+", curHotpatchVersion="+curHotpatchVersion);

        try {

            // Existing patches are cleaned before the new one is added.
            AlipayAndfixManager.getInstance().getPatchManager().cleanPatches(false);

            if(isForce) {
                // The new version is published before addPatch. If addPatch throws, the catch
                // block restores the previous value so the reported version never names a patch
                // that failed to load.
                LoggerFactory.getLogContext().setHotpatchVersion(newHotpatchVersion);
            }
            AlipayAndfixManager.getInstance().getPatchManager().addPatch(dynamicReleaseEntity.getLocation(), isForce);

            // Records on the entity whether the patch went in forced (1) or deferred (0).
            dynamicReleaseEntity.setQuickRollback(isForce ? 1 : 0);

            ret = true;
        }catch(Throwable e){
            if(isForce) {
                LoggerFactory.getLogContext().setHotpatchVersion(curHotpatchVersion);
            }
            LoggerFactory.getTraceLogger().error("DynamicRelease", e);
        }

        if(ret){
            if(isForce){
                DynamicReleaseBehaveLogger.writeLog(DynamicResourceBizType.HOTPATCH.name(), newHotpatchVersion, newHotpatchVersion, 1, "Start|Download|Verify|Success");
                LoggerFactory.getLogContext().notifyClientEvent("gotoForeground", null);
                LoggerFactory.getLogContext().upload("alivereport");
                KillProcess.getInstance(context).trigKillProcess();
            } else {
                // Deferred load: monitorAndfixSuccess will compare this parked version with the
                // reported one after the restart and report success or failure.
                sp.edit().putString("andfix", newHotpatchVersion).putString("issueDesc", dynamicReleaseEntity.issueDesc).apply();
                LoggerFactory.getTraceLogger().warn("DynamicRelease", "Put KEY_ANDFIX='" + newHotpatchVersion + "', KEY_ISSUEDESC='" + dynamicReleaseEntity.issueDesc + "'. don't load andfix immediately.");

                KillProcess.setNeedRestart(context, true);
            }
        } else {
            // A forced apply that threw is still returned as true. Its version is parked under
            // "andfix" and left to the restart path, where monitorAndfixSuccess handles it.
            if(isForce){
                sp.edit().putString("andfix", newHotpatchVersion).putString("issueDesc", dynamicReleaseEntity.issueDesc).apply();
                LoggerFactory.getTraceLogger().warn("DynamicRelease", "Put KEY_ANDFIX='" + newHotpatchVersion + "', KEY_ISSUEDESC='" + dynamicReleaseEntity.issueDesc + "'");
                KillProcess.setNeedRestart(context, true);
                ret = true;
            }else{
                DynamicReleaseBehaveLogger.writeLog(DynamicResourceBizType.HOTPATCH.name(), newHotpatchVersion, newHotpatchVersion, 1, "Start|Download|Verify|Fail");

                AlipayAndfixManager.getInstance().getPatchManager().cleanPatches(true);
                KillProcess.setNeedRestart(context, true);
            }
        }

        // Deleting the cache here stops restoreHotpatchState from running this same apply again.
        clearHotpatchState(context);

        return ret;
    }

    /**
     * Does anything only when a version other than empty or "0" is in effect; otherwise returns
     * false. A forced rollback calls PatchManager.rollback, resets the version to "0" and triggers
     * a kill. A non-forced one parks "0" under "andfix", which monitorAndfixSuccess treats as a
     * pending rollback. If cleanPatches throws, the failure is logged, cleanup is attempted again
     * and a restart is requested.
     */
    protected boolean rollback(boolean isForce){
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "applyRollback(isForce="+isForce+")");

        boolean ret = false;
        final String curHotpatchVersion =  LoggerFactory.getLogContext().getHotpatchVersion();
        if(!StringUtil.isEmpty(curHotpatchVersion) && !StringUtil.equals(curHotpatchVersion, "0")) {
            try {
                AlipayAndfixManager.getInstance().getPatchManager().cleanPatches(true);
                ret = true;
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("DynamicRelease", e);
            }

            if(ret) {
                if (isForce) {
                    LoggerFactory.getTraceLogger().error("DynamicRelease", "Call PatchManager.rollback() now.");
                    AlipayAndfixManager.getInstance().getPatchManager().rollback();

                    DynamicReleaseBehaveLogger.writeLog(DynamicResourceBizType.HOTPATCH.name(), curHotpatchVersion, curHotpatchVersion, 0, "Start|Success");
                    LoggerFactory.getLogContext().setHotpatchVersion("0");
                    KillProcess.getInstance(context).trigKillProcess();
                } else {
                    LoggerFactory.getTraceLogger().warn("DynamicRelease", "Don't call PatchManager.rollback() immediately.");
                    context.getSharedPreferences("DynamicRelease", Context.MODE_PRIVATE).edit().putString("andfix", "0").apply();
                    LoggerFactory.getTraceLogger().warn("DynamicRelease", "Put KEY_ANDFIX='0'");
                    KillProcess.setNeedRestart(context, true);
                }
            }else{
                DynamicReleaseBehaveLogger.writeLog(DynamicResourceBizType.HOTPATCH.name(), curHotpatchVersion, curHotpatchVersion, 0, "Start|Fail");
                AlipayAndfixManager.getInstance().getPatchManager().cleanPatches(true);
                KillProcess.setNeedRestart(context, true);
            }
        }else{
            TraceLogger.w("DynamicRelease", "No need to rollback hotpatch: curHotpatchVersion="+curHotpatchVersion);
        }

        return ret;
    }

    /**
     * When the delete fails, the file is scheduled for deletion when the JVM exits instead.
     */
    public static void clearHotpatchState(Context context){
        File file = new File(context.getFilesDir(), HOTPACH_CACHE);
        if(file.exists()){
            LoggerFactory.getTraceLogger().debug("DynamicRelease", "clearHotpatchState() : " + file);
            if(!file.delete()){
                file.deleteOnExit();
            }
        }
    }

    /**
     * Replaces any existing cache file and writes three strings in the order drv, filePath,
     * issueDesc, which is the order restoreHotpatchState reads them. Any error is only logged, so
     * the caller carries on to the apply even when no state was saved.
     */
    public static void storeHotpatchState(Context context, String drv, String filePath, String issueDesc){
        BufferedOutputStream out = null;
        try{

            File file = new File(context.getFilesDir(), HOTPACH_CACHE);

            if(file.exists()){
                FileUtil.deleteFile(file);
            }

            if (!file.createNewFile()) {
                throw new IOException("Failed to create new file: " + HOTPACH_CACHE);
            }

            out = new BufferedOutputStream(new FileOutputStream(file));

            ByteOrderDataUtil.writeString(out, drv);
            ByteOrderDataUtil.writeString(out, filePath);
            ByteOrderDataUtil.writeString(out, issueDesc);

            out.flush();
            // The stream is closed here and again in finally; the second close covers paths where
            // an exception skipped this one.
            StreamUtil.closeSafely(out);

            LoggerFactory.getTraceLogger().debug("DynamicRelease", "storeHotpatchState(context="+context+", drv="+drv+", filePath="+filePath+", issueDesc="+issueDesc+")");
        }catch(Throwable t){
            LoggerFactory.getTraceLogger().error("DynamicRelease", t);
        }finally{
            StreamUtil.closeSafely(out);
        }
    }

    /**
     * Re-applies a hotpatch whose state file survived an unfinished apply. It returns early when
     * there is no file, when the recorded version already equals the current one, or when a file
     * with the patch's name exists under files/apatch. For example, a filePath of "/a/b/p.apatch"
     * checks files/apatch/p.apatch. On these early returns the cache file stays in place;
     * otherwise applyHotpatch deletes it.
     */
    public static void restoreHotpatchState(Context context){
        BufferedInputStream in = null;
        try{
            File dir = context.getFilesDir();
            File file = new File(dir, HOTPACH_CACHE);

            if(file.exists()){
                in = new BufferedInputStream(new FileInputStream(file));

                String drv = ByteOrderDataUtil.readString(in);
                String filePath = ByteOrderDataUtil.readString(in);
                String issueDesc = ByteOrderDataUtil.readString(in);

                // 已经应用了。
                if(StringUtil.equals(drv, LoggerFactory.getLogContext().getHotpatchVersion())){
                    return;
                }

                File patchFile = new File(dir, "apatch");
                patchFile = new File(patchFile, new File(filePath).getName());
                if(patchFile.exists()){
                    return;
                }

                LoggerFactory.getTraceLogger().debug("DynamicRelease", "restoreHotpatchState(context="+context+", drv="+drv+", filePath="+filePath+", issueDesc="+issueDesc+")");

                // The recorded version fills the first three fields and the recorded path becomes
                // the entity's location, which applyHotpatch passes to addPatch.
                DynamicReleaseEntity entity = new DynamicReleaseEntity(drv, drv, drv, null, issueDesc, filePath);

                if(new HotpatchProcessor(context).applyHotpatch(entity)){
                    List<DynamicReleaseEntity> result = new ArrayList<DynamicReleaseEntity>(1);
                    result.add(entity);
                    DynamicReleaseContext.getInstance(context).handleResult(DynamicResourceBizType.HOTPATCH.name(), null, result, DynamicReleaseProcessResult.SUCCESS);
                }
            }
        }catch(Throwable t){
            LoggerFactory.getTraceLogger().error("DynamicRelease", t);
        }finally{
            StreamUtil.closeSafely(in);
        }
    }

    /**
     * Runs after a restart to settle a change parked under "andfix"; a null throwable means the
     * patch load succeeded. If the parked value equals the current version, the call only logs an
     * error. A value of "0" is a pending rollback: on success it resets the version and reports
     * the entity as the second argument of handleResult. Any other value is a pending apply: on
     * success it publishes that version and reports the entity as the third argument; on failure
     * it cleans the patches. In every case the key is removed at the end, so each parked change is
     * handled once.
     */
    public static void monitorAndfixSuccess(Context context, Throwable throwable) {

        SharedPreferences sp = context.getSharedPreferences("DynamicRelease", Context.MODE_PRIVATE);
        boolean hasAndfix = sp.contains("andfix");
        if (hasAndfix) {
            String strAndfix = sp.getString("andfix", null);
            String curHotpatchVersion = LoggerFactory.getLogContext().getHotpatchVersion();
            if(StringUtil.equals(strAndfix, curHotpatchVersion)){
                TraceLogger.e("DynamicRelease", "What's happen? monitorAndfixSuccess(): curHotpatchVersion==newHotpatchVersion : " + curHotpatchVersion);
            }else if("0".equals(strAndfix)){
                if (throwable==null) {
                    LoggerFactory.getLogContext().setHotpatchVersion("0");
                    DynamicReleaseBehaveLogger.writeLog(DynamicResourceBizType.HOTPATCH.name(), curHotpatchVersion, curHotpatchVersion, 0, "Start|Success");

                    List<DynamicReleaseEntity> result = new ArrayList<DynamicReleaseEntity>(1);
                    DynamicReleaseEntity entity = new DynamicReleaseEntity(curHotpatchVersion, curHotpatchVersion, curHotpatchVersion, null, null, null);
                    // The reported entity is marked with quickRollback 1 here; the pending-apply
                    // branch below does the same.
                    entity.setQuickRollback(1);
                    result.add(entity);
                    DynamicReleaseContext.getInstance(context).handleResult(DynamicResourceBizType.HOTPATCH.name(), result, null, DynamicReleaseProcessResult.SUCCESS);
                } else {
                    DynamicReleaseBehaveLogger.writeLog(DynamicResourceBizType.HOTPATCH.name(), curHotpatchVersion, curHotpatchVersion, 0, "Start|Fail", throwable);
                }
            }else if (throwable==null) {
                LoggerFactory.getLogContext().setHotpatchVersion(strAndfix);
                DynamicReleaseBehaveLogger.writeLog(DynamicResourceBizType.HOTPATCH.name(), strAndfix, strAndfix, 1, "Start|Download|Verify|Success");

                String issueDesc = sp.getString("issueDesc", "");
                List<DynamicReleaseEntity> result = new ArrayList<DynamicReleaseEntity>(1);
                DynamicReleaseEntity entity = new DynamicReleaseEntity(strAndfix, strAndfix, strAndfix, null, issueDesc, null);
                entity.setQuickRollback(1);
                result.add(entity);
                DynamicReleaseContext.getInstance(context).handleResult(DynamicResourceBizType.HOTPATCH.name(), null, result, DynamicReleaseProcessResult.SUCCESS);

                LoggerFactory.getLogContext().notifyClientEvent("gotoForeground", null);
                LoggerFactory.getLogContext().upload("alivereport");
            } else {
                DynamicReleaseBehaveLogger.writeLog(DynamicResourceBizType.HOTPATCH.name(), strAndfix, strAndfix, 1, "Start|Download|Verify|Fail", throwable);
                AlipayAndfixManager.getInstance().getPatchManager().cleanPatches(true);
            }

            sp.edit().remove("andfix").remove("issueDesc").apply();
        }
    }
}
