package com.alipay.mobile.healthcommon.stepcounter;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.businesscommon.healthcommon.util.CommonUtils;
import com.alipay.android.phone.businesscommon.healthcommon.util.JsonUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.healthcommon.accountsync.APGatewayUtils;
import com.alipay.mobile.healthcommon.log.ConfigModel;
import com.alipay.mobile.healthcommon.log.MdapLogger;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The main process's side of the step counter: today's count from the records the step process keeps,
 * its upload, the server query that marks the user as checked, and the permission alert flag.
 * Its work runs on one worker thread (execute).
 */
public class APMainStepManager {
    /** False after an upload that failed; H5 reports get_step_error then. */
    public static boolean isLastUploadSuccess = true;
    private static APMainStepManager instance;
    private static ExecutorService executor;
    final Context context;

    private APMainStepManager(Context context) {
        this.context = context;
    }

    public static APMainStepManager getInstance(Context context) {
        if (instance == null) {
            synchronized (APMainStepManager.class) {
                if (instance == null) {
                    instance = new APMainStepManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public static void execute(Runnable runnable) {
        synchronized (APMainStepManager.class) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
        }
        executor.execute(new SafeRunnableWrapper(runnable));
    }

    /** True when the device has a step counter sensor (type 19). */
    public final boolean deviceSupport() {
        SensorManager sensorManager = (SensorManager) this.context.getSystemService("sensor");
        return sensorManager != null && sensorManager.getDefaultSensor(19) != null;
    }

    public final boolean isAlert() {
        return MainProcessSpUtils.getBoolean4(this.context, "alert");
    }

    public final void setAlert(boolean alert) {
        MainProcessSpUtils.putBoolean(this.context, "alert", alert);
    }

    /** True when this device's model or manufacturer is in the "|"-separated list. */
    public final boolean inBlackList(String config) {
        for (String item : config.split("\\|")) {
            String name = item.trim();
            if (name.length() > 0 && (name.equalsIgnoreCase(Build.MODEL) || name.equalsIgnoreCase(Build.MANUFACTURER))) {
                return true;
            }
        }
        return false;
    }

    private StepRpcFacade getFacade() {
        RpcService rpcService = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(RpcService.class.getName());
        APGatewayUtils.countRpc(this.context);
        return rpcService.getRpcProxy(StepRpcFacade.class);
    }

    /**
     * Asks the server for the signed-in user's steps; on an answer the user is stored as checked and
     * the step service as started.
     */
    public final void queryStepsRPCNew() {
        String userId = APStepUploadReceiver.getUserId();
        if (TextUtils.isEmpty(userId)) {
            LoggerFactory.getTraceLogger().info("PedoMeter", "APMainStepManager#queryStepsRPCNew no user");
            return;
        }
        try {
            StepRpcResult result = getFacade().queryStep(userId);
            if (result != null && result.success) {
                MainProcessSpUtils.putString(this.context, "userId", userId);
                MainProcessSpUtils.putBoolean(this.context, "checkuser", true);
                MainProcessSpUtils.putBoolean(this.context, "startup", true);
                ConfigModel.reloadAllConfigsInMainProc("get_rpc_success");
            }
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error("PedoMeter", "APMainStepManager#queryStepsRPCNew", th);
        }
    }

    public final void processStepList() {
        processStepList(false);
    }

    /**
     * Today's steps from the stored records (-1 when there are none); unless getSteps, they are
     * uploaded too.
     */
    public final int processStepList(boolean getSteps) {
        List<APStepInfo> records = JsonUtils.parseArray(MultiProcessSpUtils.getString5(this.context, "stepRecord"), APStepInfo.class);
        if (records == null || records.isEmpty()) {
            LoggerFactory.getTraceLogger().info("PedoMeter", "APMainStepManager#processStepList no record");
            return -1;
        }
        int steps = countTodaySteps(records, System.currentTimeMillis());
        if (!getSteps) {
            upload(steps, records.get(records.size() - 1));
        }
        return steps;
    }

    /**
     * Adds up the rises between readings of today; a reading below the one before (a reboot) counts
     * from zero.
     */
    static int countTodaySteps(List<APStepInfo> records, long now) {
        int steps = 0;
        for (int i = 1; i < records.size(); i++) {
            APStepInfo prev = records.get(i - 1);
            APStepInfo cur = records.get(i);
            if (!CommonUtils.isSameDay(prev.getTime(), now) || !CommonUtils.isSameDay(cur.getTime(), now)) {
                continue;
            }
            int rise = cur.getSteps() - prev.getSteps();
            steps += rise >= 0 ? rise : cur.getSteps();
        }
        return Math.min(steps, ConfigModel.ceilStepsEachUpload);
    }

    private void upload(int steps, APStepInfo last) {
        String userId = APStepUploadReceiver.getUserId();
        if (TextUtils.isEmpty(userId)) {
            LoggerFactory.getTraceLogger().info("PedoMeter", "APMainStepManager#upload no user");
            return;
        }
        try {
            StepRpcResult result = getFacade().uploadStep(userId, steps, last.getTime(), TimeZone.getDefault().getID());
            isLastUploadSuccess = result != null && result.success;
        } catch (Throwable th) {
            isLastUploadSuccess = false;
            LoggerFactory.getTraceLogger().error("PedoMeter", "APMainStepManager#upload", th);
        }
        new MdapLogger("upload").addParam("steps", steps).addParam("success", isLastUploadSuccess).commit();
        if (isLastUploadSuccess) {
            // the step process keeps only the last uploaded reading
            Intent intent = new Intent(this.context, APExtStepService.class);
            Bundle bundle = new Bundle();
            bundle.putString("cmd", "write_sp_after_upload");
            bundle.putString("last_stepinfo_in_sp", JsonUtils.toJsonString(last));
            intent.putExtras(bundle);
            APStepUploadReceiver.startServiceSafely(this.context, intent);
        }
    }
}
