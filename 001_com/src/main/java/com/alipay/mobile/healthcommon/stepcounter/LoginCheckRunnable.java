/*
 * Runs on a login broadcast to decide whether the stored step data still belongs to the current
 * user and whether to ask for an upload. It compares the user id kept in main-process preferences
 * with the receiver's current id. A mismatch wipes the main, multi-process and process-private
 * stores and sends the clear command. Without a confirmed user check it queries steps by RPC and
 * rereads the startup flag. Only when that flag is set does it log the login event and ask the
 * receiver to upload.
 */
package com.alipay.mobile.healthcommon.stepcounter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.healthcommon.log.MdapLogger;

final class LoginCheckRunnable implements Runnable {
    final Context context;
    final Intent intent;
    final APStepUploadReceiver receiver;

    LoginCheckRunnable(APStepUploadReceiver receiver, Context context, Intent intent) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run() {
        boolean userChecked = false;
        try {
            // startup is read before any clearing, so it is read again after the RPC query below.
            boolean startup = MainProcessSpUtils.getBoolean4(this.context, "startup");
            boolean checkUser = MainProcessSpUtils.getBoolean4(this.context, "checkuser");
            String userId = MainProcessSpUtils.getString4(this.context, "userId");
            // A change needs a non-empty stored id that differs from the current one, e.g. stored
            // "A" against current "B"; an empty stored id counts as no change.
            if(!TextUtils.equals(APStepUploadReceiver.getUserId(), userId) && !TextUtils.isEmpty(userId)) {
                // Zeroes the receiver's last upload time so that no upload time carries over from
                // the previous user.
                this.receiver.lastUploadTime = 0;
                LoggerFactory.getTraceLogger().info("PedoMeter", "APStepUploadReceiver#onReceive user changed");
                MainProcessSpUtils.clearAll(this.context);
                MultiProcessSpUtils.clearAll(this.context);
                APProcessPrivateSP.clearAll(this.context);
                Context appContext = this.context;
                // A null intent sends the clear command with the action "unknown".
                String action = this.intent == null ? "unknown" : this.intent.getAction();
                APStepUploadReceiver.sendClearCommand(appContext, action);
            } else {
                // userChecked stays false on a user change, so the RPC query below always runs
                // after a wipe.
                userChecked = checkUser;
            }

            if(!userChecked) {
                LoggerFactory.getTraceLogger().info("PedoMeter", "APStepUploadReceiver#onReceive has not checkuser");
                APMainStepManager.getInstance(this.context).queryStepsRPCNew();
                // Reread after the query so the decision below uses the stored value as it stands
                // now, not the value read before the query.
                startup = MainProcessSpUtils.getBoolean4(this.context, "startup");
            }

            if(startup) {
                MdapLogger logger = new MdapLogger("security_login");
                if(this.intent != null) {
                    logger.addParam("switchaccount", Boolean.valueOf(this.intent.getBooleanExtra("switchaccount", false)));
                }
                logger.commit();
                this.receiver.requestUpload(this.context, "login");
                return;
            }

            LoggerFactory.getTraceLogger().info("PedoMeter", "APStepUploadReceiver#onReceive not startup");
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("PedoMeter", e);
        }

    }
}
