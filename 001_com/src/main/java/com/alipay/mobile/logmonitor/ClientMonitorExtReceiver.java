/*
 * Relays any broadcast it receives to ClientMonitorService as a forced mdap log sync request,
 * swallowing every failure so the receiver itself never throws.
 */
package com.alipay.mobile.logmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class ClientMonitorExtReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LoggerFactory.getTraceLogger().info("ClientMonitorExtReceiver", "onReceive: "+intent);
        try{Intent monitorIntent = new Intent();
            monitorIntent.setClassName(context, ClientMonitorService.class.getName());
            monitorIntent.setAction(context.getPackageName() + ".monitor.action.sync.mdaplog");

            // Unlike the sync started by the wakeup receiver, this request carries isForce set to
            // true.
            monitorIntent.putExtra("isForce", true);

            // Guarded on its own, so a failure here still lets the service start be attempted.
            try{monitorIntent.setPackage(context.getPackageName());}catch(Throwable e){}
            try{context.startService(monitorIntent);}catch(Exception e){}
        } catch (Exception e) {
        }
    }

}
