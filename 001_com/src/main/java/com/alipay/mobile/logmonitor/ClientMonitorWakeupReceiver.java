/*
 * Reacts to wakeup broadcasts by starting monitor work in ClientMonitorService. A boot-completed
 * action only notifies ProcessAliveHandler and starts its alive check. A
 * "<package>.monitor.command" action is forwarded to the service with its action, file path, call
 * stack and boot flag copied across. Any other action logs the background status, tells the
 * monitor context about auto wakeups, and then starts the service four times in order:
 * traffic/power, mdap log sync, power degrade and step count. Each setPackage and startService
 * call is guarded, so one failing request is logged and does not stop the next.
 */
package com.alipay.mobile.logmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.phone.mobilesdk.monitor.handlers.ProcessAliveHandler;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.api.MonitorFactory;
import com.alipay.mobile.monitor.util.MonitorUtils;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

public class ClientMonitorWakeupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored, since every later branch reads its action or extras.
        if(intent == null) {
            return;
        }
        LoggerFactory.getTraceLogger().info("ClientMonitorWakeupReceiver", "onReceive: "+intent);
        String action = intent.getAction();
        // Returns early, so neither acceptTimeTicksMadly nor any of the service requests below run
        // on boot.
        if (android.content.Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            ProcessAliveHandler.onBootCompleted();
            ProcessAliveHandler.startAliveCheck();
            return;
        }

        // Runs for command broadcasts and plain wakeups alike.
        TianyanLoggingStatus.acceptTimeTicksMadly();
        // forward a command broadcast to the monitor service
        if ((context.getPackageName() + ".monitor.command").equals(action)) {
            Intent serviceIntent = new Intent(context, ClientMonitorService.class);
            // The command broadcast carries the real service action in its "action" extra, so the
            // service sees that action rather than the command action.
            serviceIntent.setAction(intent.getStringExtra("action"));
            serviceIntent.putExtra("filePath", intent.getStringExtra("filePath"));
            serviceIntent.putExtra("callStack", intent.getStringExtra("callStack"));
            // getBoolean yields false when isBoot is absent from the extras.
            serviceIntent.putExtra("isBoot", intent.getExtras().getBoolean("isBoot"));
            try{serviceIntent.setPackage(context.getPackageName());}catch(Throwable e){LoggerFactory.getTraceLogger().error("ClientMonitorWakeupReceiver", e);}
            try{
                context.startService(serviceIntent);
            }catch(Throwable e){
                LoggerFactory.getTraceLogger().error("ClientMonitorWakeupReceiver", e);
            }
            return;
        }

        // Computed only for the trace log line below.
        String backgroundStatus = MonitorUtils.getBackgroundStatus("1", "0", "-");
        StringBuilder sb = new StringBuilder("onReceive");
        sb.append(", backgroundStatus: ").append(backgroundStatus).append(", intent: ").append(intent);
        LoggerFactory.getTraceLogger().info("ClientMonitorWakeupReceiver", sb.toString());
        // Only broadcasts with autoWakeup set to true notify the monitor context; the four service
        // starts below run either way.
        boolean isFromAutoWakeup = intent.getBooleanExtra("autoWakeup", false);
        if (isFromAutoWakeup) {
            MonitorFactory.getMonitorContext().autoWakeupReceiver();
        }


        Intent serviceIntent = new Intent(context, ClientMonitorService.class);
        serviceIntent.setAction(context.getPackageName() + ".monitor.action.MONITOR_TRAFICPOWER");
        try{serviceIntent.setPackage(context.getPackageName());}catch(Throwable e){LoggerFactory.getTraceLogger().error("ClientMonitorWakeupReceiver", e);}
        try{
            context.startService(serviceIntent);
        }catch(Throwable e){
            LoggerFactory.getTraceLogger().error("ClientMonitorWakeupReceiver", e);
        }

        // Same action as the sync sent by ClientMonitorExtReceiver, but without the isForce extra.
        serviceIntent = new Intent(context, ClientMonitorService.class);
        serviceIntent.setAction(context.getPackageName() + ".monitor.action.sync.mdaplog");
        try {
            serviceIntent.setPackage(context.getPackageName());
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("ClientMonitorWakeupReceiver", e);
        }
        try {
            context.startService(serviceIntent);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("ClientMonitorWakeupReceiver", e);
        }

        serviceIntent = new Intent(context, ClientMonitorService.class);
        serviceIntent.setAction(context.getPackageName() + ".monitor.action.power.degrade");
        try{serviceIntent.setPackage(context.getPackageName());}catch(Throwable e){LoggerFactory.getTraceLogger().error("ClientMonitorWakeupReceiver", e);}
        try{
            context.startService(serviceIntent);
        }catch(Throwable e){
            LoggerFactory.getTraceLogger().error("ClientMonitorWakeupReceiver", e);
        }

        serviceIntent = new Intent(context, ClientMonitorService.class);
        serviceIntent.setAction(context.getPackageName() + ".monitor.action.TIME_TO_COUNT_STEP");
        try{serviceIntent.setPackage(context.getPackageName());}catch(Throwable e){LoggerFactory.getTraceLogger().error("ClientMonitorWakeupReceiver", e);}
        try{
            context.startService(serviceIntent);
        }catch(Throwable e){
            LoggerFactory.getTraceLogger().error("ClientMonitorWakeupReceiver", e);
        }

    }

}
