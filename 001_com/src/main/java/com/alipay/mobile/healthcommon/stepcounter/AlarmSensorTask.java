/*
 * Runnable that handles one sensor reading for APAlarmProcessor. Readings above
 * ConfigModel.sensorAbsoluteSteps or below zero are rejected. If no step info is stored for today,
 * the reading becomes today's entry through APExtStepManager, is flushed at once, and a
 * "firstStart" event is logged with the process startup details. Every accepted reading also logs
 * an "APAlarmProcessor" event tagged with the processor's mTag.
 */
package com.alipay.mobile.healthcommon.stepcounter;

import android.hardware.SensorEvent;

import com.alipay.android.phone.businesscommon.healthcommon.util.CommonUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.healthcommon.log.ConfigModel;
import com.alipay.mobile.healthcommon.log.MdapLogger;
import com.alipay.mobile.monitor.api.MonitorFactory;

import java.util.Map;

final class AlarmSensorTask implements Runnable {
    final SensorEvent event;
    final APAlarmProcessor processor;

    AlarmSensorTask(APAlarmProcessor aPAlarmProcessor, SensorEvent sensorEvent) {
        this.processor = aPAlarmProcessor;
        this.event = sensorEvent;
    }

    public final void run() {
        LoggerFactory.getTraceLogger().info("PedoMeter", "APAlarmProcessor onSensorChanged : " + this.event.values[0]);
        // Example: with a limit of 100000, a reading of 150000 is rejected, and so is any negative
        // value. Rejected readings log an error and nothing else.
        if (this.event.values[0] > ConfigModel.sensorAbsoluteSteps || this.event.values[0] < 0.0f) {
            LoggerFactory.getTraceLogger().error("PedoMeter", "APAlarmProcessor onSensorChanged probably not a real value" + this.event.values[0]);
            return;
        }
        MdapLogger mdapLogger = new MdapLogger("APAlarmProcessor");
        // Only the first accepted reading of the day is stored; later readings are only logged.
        if (CommonUtils.getTodayStepInfo(this.processor.context) == null) {
            // The cast truncates toward zero, so a reading of 1234.9 is stored as 1234.
            int i = (int) this.event.values[0];
            long currentTimeMillis = System.currentTimeMillis();
            APStepInfo aPStepInfo = new APStepInfo("alipay", i, currentTimeMillis);
            APExtStepManager.getInstance(this.processor.context).addStepInfo(aPStepInfo);
            // The new entry is flushed right after it is added, not left for a later flush.
            APExtStepManager.getInstance(this.processor.context).flush();
            String str = "";
            String str2 = "";
            String str3 = "";
            String str4 = "";
            // If the map is null, all four fields stay "". A key missing from the map makes its
            // field null, because Map.get returns null.
            Map startupReason = LoggerFactory.getProcessInfo().getStartupReason();
            if (startupReason != null) {
                str = (String) startupReason.get("ComponentName");
                str2 = (String) startupReason.get("ActionName");
                str4 = (String) startupReason.get("toString");
                str3 = (String) startupReason.get("RecordType");
            }
            long processCurrentLaunchNaturalTime = MonitorFactory.getTimestampInfo().getProcessCurrentLaunchNaturalTime();
            MdapLogger addParam = new MdapLogger("firstStart").addParam("reason", this.processor.mTag).addParam("comp", str);
            addParam.addParam("action", str2);
            addParam.addParam("record", str3);
            addParam.addParam("SensorSteps", Integer.valueOf(i));
            addParam.addParam("toString", str4);
            // processStartToday is true when the process launched on the same calendar day as this
            // reading.
            addParam.addParam("processStartToday", Boolean.valueOf(CommonUtils.isSameDay(processCurrentLaunchNaturalTime, currentTimeMillis))).commit();
            // The time and step count are added only on this first-of-day path; other readings log
            // just the type.
            mdapLogger.addParam("time", Long.valueOf(currentTimeMillis)).addParam("SensorSteps", Integer.valueOf(i));
        }
        mdapLogger.addParam("type", this.processor.mTag).commit();
    }
}
