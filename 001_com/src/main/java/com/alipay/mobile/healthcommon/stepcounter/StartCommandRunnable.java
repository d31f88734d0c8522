/*
 * Handles one start command delivered to the ext step service. Each command with an intent first
 * re-registers the step sensor, counting the registration and scheduling a permission check while
 * no reading has arrived yet. The cmd extra then picks an action: upload or getSteps notify the
 * manager, and clear wipes steps, alarms, the account and private storage and stops the service.
 * write_sp_after_upload reconciles the shared step record with the main process, and
 * device_shutdown_by_push posts a flush. Afterwards the start reason is recorded when extras
 * exist, and configs are reloaded and the app log flushed unless the record save threw.
 */
package com.alipay.mobile.healthcommon.stepcounter;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.businesscommon.healthcommon.util.AlarmManagerUtils;
import com.alipay.android.phone.businesscommon.healthcommon.util.JsonUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.healthcommon.accountsync.AccountHelper;
import com.alipay.mobile.healthcommon.log.ConfigModel;
import com.alipay.mobile.healthcommon.log.MdapLogger;
import com.alipay.mobile.healthcommon.log.WarningLogger;

import java.util.List;
import java.util.Timer;

final class StartCommandRunnable implements Runnable {
    final Intent intent;
    final int startId;
    final APExtStepService service;

    StartCommandRunnable(APExtStepService service, Intent intent, int startId) {
        this.service = service;
        this.intent = intent;
        this.startId = startId;
    }

    @Override
    public final void run() {
        try {
            // A null intent does nothing, not even sensor registration.
            if(this.intent == null) {
                return;
            }

            Bundle extras = this.intent.getExtras();
            // The sensor is unregistered and then registered again on every command, so each
            // command counts as a new registration.
            APStepProcessor.getInstance(this.service).unregisterSensor();

            // register the step counter sensor again
            APStepProcessor processor = APStepProcessor.getInstance(this.service);
            // Example: two commands with no reading in between raise the count to 2, which lets
            // the 1500 ms timer report no_permission; an accepted reading resets it to 0.
            processor.registerCount++;
            processor.sensorManager = (SensorManager) processor.context.getSystemService("sensor");
            Sensor sensor = null;
            // Without a sensor manager or sensor, no listener or timer is set, and the command
            // handling below still runs.
            if(processor.sensorManager != null) {
                sensor = processor.sensorManager.getDefaultSensor(19);
            }
            if(sensor != null) {
                LoggerFactory.getTraceLogger().info("PedoMeter", "APStepProcessor#registerSensor");
                processor.sensorManager.registerListener(processor, sensor, 3);
                if(!processor.hasPermission) {
                    LoggerFactory.getTraceLogger().info("PedoMeter", "APStepProcessor#registerSensor send timer delay 1500ms");
                    // The check runs once after 1500 ms; a reading in that time sets hasPermission
                    // and stops the report.
                    new Timer().schedule(new PermissionCheckTimerTask(processor), 1500L);
                } else {
                    LoggerFactory.getTraceLogger().info("PedoMeter", "APStepProcessor#registerSensor hasPermissionTrue no need to send timer");
                }
            }

            if(extras != null) {
                String cmd = extras.getString("cmd");
                if(TextUtils.equals(cmd, "upload")) {
                    // upload and getSteps both notify the manager and differ only in the flag
                    // passed: false here, true for getSteps.
                    APExtStepManager.getInstance(this.service).notifyUpload(false);
                } else {
                    if(TextUtils.equals(cmd, "clear")) {
                        // Clearing drops in-memory steps, stops the sensor, cancels both daily
                        // alarms, removes the account and private storage, then stops the service;
                        // the source logging and config reload below still run afterwards.
                        APExtStepManager stepManager = APExtStepManager.getInstance(this.service);
                        LoggerFactory.getTraceLogger().info("PedoMeter", "APExtStepManager#clearStepInfo");
                        if(stepManager.stepInfoList != null) {
                            stepManager.stepInfoList.clear();
                        }
                        APStepProcessor.getInstance(this.service).unregisterSensor();
                        AlarmManagerUtils.cancelAlarmEveryDay(this.service);
                        AlarmManagerUtils.cancelAlarmEveryDayWakeup(this.service);
                        AccountHelper.removeAccount(this.service);
                        APProcessPrivateSP.clearAll(this.service);
                        this.service.stopSelf();
                    } else if(TextUtils.equals(cmd, "getSteps")) {
                        APExtStepManager.getInstance(this.service).notifyUpload(true);
                    } else if(TextUtils.equals(cmd, "write_sp_after_upload")) {
                        APExtStepManager manager = APExtStepManager.getInstance(this.service);
                        String lastStepInfoJson = extras.getString("last_stepinfo_in_sp");
                        // The main process sends its last step info as JSON; a null result leaves
                        // the shared record untouched.
                        APStepInfo lastInMain = JsonUtils.parseObject(lastStepInfoJson, APStepInfo.class);
                        if(lastInMain == null) {
                            LoggerFactory.getTraceLogger().warn("PedoMeter", "APExtStepManager#writeSpAfterUpload lastStepInfo in main == null");
                        } else {
                            String message = "APExtStepManager#writeSpAfterUpload last one to be saved in main : " + lastStepInfoJson;
                            LoggerFactory.getTraceLogger().info("PedoMeter", message);

                            boolean needSave = false;
                            try {
                                String stepRecord = MultiProcessSpUtils.getString5(manager.context, "stepRecord");
                                message = "APExtStepManager#writeSpAfterUpload stepRecord in ext = " + stepRecord;
                                LoggerFactory.getTraceLogger().info("PedoMeter", message);
                                if(TextUtils.isEmpty(stepRecord)) {
                                    LoggerFactory.getTraceLogger().warn("PedoMeter", "APExtStepManager#writeSpAfterUpload record in ext == null");
                                } else {
                                    List stepList;
                                    if((stepList = JsonUtils.parseArray(stepRecord, APStepInfo.class)) != null && stepList.size() > 0) {
                                        APStepInfo lastInExt = (APStepInfo)stepList.get(stepList.size() - 1);
                                        // A save is needed when the last ext entry's time differs
                                        // from the main one or when more than one entry is stored;
                                        // e.g. three entries whose last time matches are still
                                        // rewritten.
                                        if(lastInExt.getTime() != lastInMain.getTime() || stepList.size() > 1) {
                                            needSave = true;
                                            String mainJson = JsonUtils.toJsonString(lastInMain);
                                            String extJson = JsonUtils.toJsonString(lastInExt);
                                            String notSameMessage = "APExtStepManager#writeSpAfterUpload not same ! " + mainJson + extJson;
                                            LoggerFactory.getTraceLogger().warn("PedoMeter", notSameMessage);
                                            (new MdapLogger("writeSpAfterUpload")).addParam("lastInMain", mainJson).addParam("lastInExt", extJson).commit();
                                        } else {
                                            LoggerFactory.getTraceLogger().info("PedoMeter", "APExtStepManager#writeSpAfterUpload lastStepInfo in Main & Ext same !!!");
                                        }
                                    } else {
                                        LoggerFactory.getTraceLogger().warn("PedoMeter", "APExtStepManager#writeSpAfterUpload spStepList in ext == null");
                                    }
                                }
                            } catch (Throwable e) {
                                // A read or parse failure is logged and leaves needSave false, so
                                // the record is not rewritten.
                                LoggerFactory.getTraceLogger().error("PedoMeter", e);
                            }

                            // keep only the main process's last step info in the shared record
                            if(needSave) {
                                try {
                                    // Stored as an array, the same form the parse above expects
                                    // when it reads the record back.
                                    JSONArray array = new JSONArray();
                                    array.add(JSONObject.toJSON(lastInMain));
                                    String json = array.toJSONString();
                                    boolean saved = MultiProcessSpUtils.putString(manager.context, "stepRecord", json);
                                    // A failed write is reported as a warning with code 1003, and
                                    // handling continues.
                                    if(!saved) {
                                        (new WarningLogger(manager.context, "get_step_error", "1003")).commit();
                                    }

                                    String resultMessage = "APExtStepManager#writeSpAfterUpload result isSpSaveLastSuccess in main : " + saved;
                                    LoggerFactory.getTraceLogger().info("PedoMeter", resultMessage);
                                } catch (Throwable e) {
                                    LoggerFactory.getTraceLogger().error("PedoMeter", e);
                                    // A thrown error here returns from run, which skips the
                                    // start-reason logging, the config reload and the log flush.
                                    return;
                                }
                            }
                        }
                    } else if(TextUtils.equals(cmd, "device_shutdown_by_push")) {
                        // The flush is posted to run later through the manager rather than on this
                        // thread.
                        APExtStepManager.postTaskDelayed(new ShutdownFlushRunnable(this, this.service));
                    }
                }

                String source = extras.getString("source");
                // The source extra becomes the start reason; without it the reason is
                // process_launch_by_self.
                if(source != null) {
                    (new MdapLogger("extStepStart")).addParam("source", source).addParam("startId", Integer.valueOf(this.startId)).commit();
                    APExtStepService.setStartReason(source);
                } else {
                    APExtStepService.setStartReason("process_launch_by_self");
                }
            }

            // Runs for every non-null intent unless the record save threw.
            ConfigModel.reloadAllConfigsInExtProc("time_to_trigger");
            LoggerFactory.getLogContext().flush("applog", false);
        } catch (Throwable e) {
            // Any other failure is logged and ends handling of this command.
            LoggerFactory.getTraceLogger().error("PedoMeter", e);
        }

    }
}
