/*
 * Receives server config pushes for the step counter keys and copies validated values of three of
 * them into preferences. For step_rpc_interval and step_mem_steps it rereads the value through
 * CommonUtils instead of using the pushed value argument, parses it as an int and stores it only
 * above a lower bound. For step_not_keep_reg it stores whether the value puts this device in the
 * step manager's black list. Every key is then reloaded through ConfigModel in the main process.
 */
package com.alipay.mobile.healthcommon.H5Plugin;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.phone.businesscommon.healthcommon.util.CommonUtils;
import com.alipay.mobile.base.config.ConfigService.SyncReceiverListener;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.healthcommon.log.ConfigModel;
import com.alipay.mobile.healthcommon.stepcounter.APMainStepManager;
import com.alipay.mobile.healthcommon.stepcounter.MainProcessSpUtils;
import com.alipay.mobile.healthcommon.stepcounter.MultiProcessSpUtils;

import java.util.ArrayList;
import java.util.List;

final class SyncConfigListener implements SyncReceiverListener {
    final Context context;
    final StepCounterVavle valve;

    SyncConfigListener(StepCounterVavle valve, Context context) {
        this.valve = valve;
        this.context = context;
    }

    @Override
    public final List<String> getKeys() {
        // Keys this listener subscribes to. Only the first three get special handling below; the
        // rest only reach the final reload.
        List<String> keys = new ArrayList<>();
        keys.add("step_rpc_interval");
        keys.add("step_mem_steps");
        keys.add("step_not_keep_reg");
        keys.add("step_stepCountToFlush");
        keys.add("step_foregroundUploadTime");
        keys.add("step_useThirdpartySDK");
        keys.add("step_useSoftwareAlarm");
        keys.add("step_useHardwareAlarm");
        keys.add("step_useAccountSyncAlarm");
        keys.add("step_firstRebootImprove");
        keys.add("step_multiRebootImprove");
        keys.add("step_fastestStepPerSecond");
        keys.add("step_limitTimeToBizNotUse");
        keys.add("step_limitStepToBizNotUse");
        keys.add("step_sensorAbsoluteSteps");
        keys.add("step_stepsVerifyTimespan");
        keys.add("step_fastestStepPerSecondLess");
        keys.add("step_ceilStepsEachProcess");
        keys.add("step_ceilStepsEachUpload");
        return keys;
    }

    /**
     * 配置变更时回调
     */
    @Override
    public final void onSyncReceiver(String key, String value) {
        if ("step_rpc_interval".equals(key)) {
            try {
                String rpcIntervalStr = CommonUtils.getConfigValue("step_rpc_interval");
                if (!TextUtils.isEmpty(rpcIntervalStr)) {
                    // A non-numeric value throws NumberFormatException, which the catch logs,
                    // leaving the stored interval unchanged.
                    int rpcIntervalInt = Integer.parseInt(rpcIntervalStr);
                    // rpc间隔下限兜底，只接受大于5000的值
                    if (rpcIntervalInt > 5000) {
                        MainProcessSpUtils.putInt(context, "step_rpc_interval", rpcIntervalInt);
                    }
                }
            } catch (Throwable th) {
                LoggerFactory.getTraceLogger().error("PedoMeter", "APMainStepManager#initServerConfig2Sp rpcInterval error", th);
            }
        } else if ("step_mem_steps".equals(key)) {
            try {
                String memStepsStr = CommonUtils.getConfigValue("step_mem_steps");
                if (!TextUtils.isEmpty(memStepsStr)) {
                    int memStepsInt = Integer.parseInt(memStepsStr);
                    // 内存记录阈值下限兜底，只接受大于50的值
                    if (memStepsInt > 50) {
                        MainProcessSpUtils.putInt(context, "step_mem_steps", memStepsInt);
                    }
                }
            } catch (Throwable th) {
                LoggerFactory.getTraceLogger().error("PedoMeter", "APMainStepManager#initServerConfig2Sp memSteps error", th);
            }
        } else if ("step_not_keep_reg".equals(key)) {
            try {
                String canIKeepInBackground = CommonUtils.getConfigValue("step_not_keep_reg");
                if (!TextUtils.isEmpty(canIKeepInBackground)) {
                    boolean isInBlackList = APMainStepManager.getInstance(context).inBlackList(canIKeepInBackground);
                    // Stored through MultiProcessSpUtils rather than MainProcessSpUtils; an empty
                    // value leaves the flag as it was.
                    MultiProcessSpUtils.putBoolean(context, "step_not_keep_reg", isInBlackList);
                }
            } catch (Throwable th) {
                LoggerFactory.getTraceLogger().error("PedoMeter", "APMainStepManager#initServerConfig2Sp memSteps error", th);
            }
        }
        // Runs for every key, even when parsing failed or the value was rejected above.
        ConfigModel.reloadOneConfigInMainProc(key);
    }
}
