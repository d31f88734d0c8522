/*
 * Handles one step-counter reading for the step processor. The first event marks permission as
 * granted and tells the main step service, and readings outside zero to the configured maximum are
 * dropped. An accepted reading resets the registration count and records a step info when the
 * count changes or when it is the day's first. On a day's first reading it also saves that reading
 * as the first step, flushes the manager and logs why the process started. Finally it may
 * unregister the sensor if the multi-process setting says not to keep the registration.
 */
package com.alipay.mobile.healthcommon.stepcounter;

import android.content.Intent;
import android.hardware.SensorEvent;
import android.os.Bundle;

import com.alipay.android.phone.businesscommon.healthcommon.util.CommonUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.healthcommon.log.ConfigModel;
import com.alipay.mobile.healthcommon.log.MdapLogger;
import com.alipay.mobile.monitor.api.MonitorFactory;

import java.util.Map;

final class SensorEventRunnable implements Runnable {
    final SensorEvent event;
    final APStepProcessor processor;

    SensorEventRunnable(APStepProcessor processor, SensorEvent event) {
        this.processor = processor;
        this.event = event;
    }

    @Override
    public final void run() {
        // Any event, even one rejected below, shows that the sensor delivers readings, so the
        // permission flag is set before the range check.
        if(!this.processor.hasPermission) {
            this.processor.hasPermission = true;
            Intent intent = new Intent(this.processor.context, APMainStepService.class);
            Bundle bundle = new Bundle();
            bundle.putString("cmd", "has_permission");
            intent.putExtras(bundle);

            try {
                this.processor.context.startService(intent);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("PedoMeter", e);
            }

            (new MdapLogger("setPermission")).addParam("hasPermission", Boolean.valueOf(true)).commit();
        }

        boolean isFirstStepToday;
        // Example: a negative reading, or one above ConfigModel.sensorAbsoluteSteps, returns here
        // and leaves lastSteps and registerCount unchanged.
        if(this.event.values[0] > ConfigModel.sensorAbsoluteSteps || this.event.values[0] < 0.0F) {
            LoggerFactory.getTraceLogger().error("PedoMeter", "APStepProcessor onSensorChanged probably not a real value" + this.event.values[0]);
            return;
        }

        // Clearing registerCount keeps the pending permission timer from reporting no_permission
        // after this reading.
        this.processor.registerCount = 0;
        // The float value is truncated, e.g. 1234.9 becomes 1234.
        int steps = Float.valueOf(this.event.values[0]).intValue();
        long now = System.currentTimeMillis();
        APStepInfo stepInfo;
        String message;
        // With a reading in memory, the day is new when that reading's time falls on another day
        // than now.
        if(this.processor.lastStepInfo != null) {
            isFirstStepToday = !CommonUtils.isSameDay(this.processor.lastStepInfo.getTime(), now);
        } else if((stepInfo = CommonUtils.getTodayStepInfo(this.processor.context)) != null) {
            message = "APStepProcessor#onSensorChanged isFirstStepToday == false SP exist already !";
            LoggerFactory.getTraceLogger().info("PedoMeter", message);
            this.processor.saveTodayFirstStep(this.processor.context, stepInfo.getSteps(), stepInfo.getTime());
            isFirstStepToday = false;
        } else {
            isFirstStepToday = true;
        }

        if(steps != this.processor.lastSteps) {
            // a counter that drops back to zero is ignored
            if(this.processor.lastSteps > 0 && steps == 0) {
                message = "APStepProcessor#onSensorChanged lastSteps > 0 counter == 0 !!!";
                LoggerFactory.getTraceLogger().info("PedoMeter", message);
            } else {
                this.processor.lastSteps = steps;
                stepInfo = new APStepInfo("alipay", steps, now);
                this.processor.lastStepInfo = stepInfo;
                APExtStepManager.getInstance(this.processor.context).addStepInfo(stepInfo);
            }
        } else if(isFirstStepToday) {
            stepInfo = new APStepInfo("alipay", steps, now);
            APExtStepManager.getInstance(this.processor.context).addStepInfo(stepInfo);
            this.processor.lastStepInfo = stepInfo;
        }

        if(isFirstStepToday) {
            message = "APStepProcessor#onSensorChanged isFirstStepToday == true in Memory";
            LoggerFactory.getTraceLogger().info("PedoMeter", message);
            this.processor.saveTodayFirstStep(this.processor.context, steps, now);
            APExtStepManager.getInstance(this.processor.context).flush();
            Map startupReason = LoggerFactory.getProcessInfo().getStartupReason();
            String componentName = "";
            String actionName = "";
            String recordType = "";
            String reasonText = "";
            if(startupReason != null) {
                componentName = (String)startupReason.get("ComponentName");
                actionName = (String)startupReason.get("ActionName");
                reasonText = (String)startupReason.get("toString");
                recordType = (String)startupReason.get("RecordType");
            }

            long launchTime = MonitorFactory.getTimestampInfo().getProcessCurrentLaunchNaturalTime();
            (new MdapLogger("firstStart")).addParam("reason", APExtStepService.getStartReason()).addParam("comp", componentName).addParam("action", actionName).addParam("record", recordType).addParam("steps", Integer.valueOf(steps)).addParam("toString", reasonText).addParam("processStartToday", Boolean.valueOf(CommonUtils.isSameDay(launchTime, now))).commit();
        }

        // The keep-registration setting is read once per processor, on the first accepted reading.
        if(this.processor.needCheckKeepReg) {
            this.processor.needCheckKeepReg = false;
            this.processor.notKeepReg = MultiProcessSpUtils.getBoolean5(this.processor.context, "step_not_keep_reg");
        }

        // Once the setting is on, the sensor is unregistered after every accepted reading.
        if(this.processor.notKeepReg) {
            this.processor.unregisterSensor();
        }
    }
}
