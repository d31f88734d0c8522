/*
 * Receiver that turns login, logout, foreground and screen-on broadcasts into work for the step
 * service. Login and logout are handed to runnables on APMainStepManager's executor, and
 * foreground and screen-on events go through LoginStatusRunnable. requestUpload throttles upload
 * commands with lastUploadTime, which is held per receiver instance. startServiceSafely delivers
 * commands to APExtStepService as a "cmd" extra and drops them while the login or guide activity
 * is showing.
 */
package com.alipay.mobile.healthcommon.stepcounter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.android.phone.businesscommon.healthcommon.util.CommonUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.ui.ActivityHelper;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.healthcommon.log.ConfigModel;
import com.alipay.mobile.healthcommon.log.MdapLogger;

public class APStepUploadReceiver extends BroadcastReceiver {
    /**
     * Time of the last upload command sent, in milliseconds. 0 means none has been sent yet;
     * logout resets it to 0.
     */
    long lastUploadTime = 0;

    /**
     * Returns null when the auth service is missing or no user info is available.
     */
    static String getUserId() {
        AuthService authService = (AuthService) LauncherApplicationAgent.getInstance()
                .getMicroApplicationContext().getExtServiceByInterface(AuthService.class.getName());
        if (authService != null && authService.getUserInfo() != null) {
            return authService.getUserInfo().getUserId();
        }
        return null;
    }

    static void startServiceSafely(Context context, Intent intent) {
        // While the login or guide screen is showing, the command is dropped, not retried later.
        if (CommonUtils.isLoginGuideActivity()) {
            LoggerFactory.getTraceLogger().info("PedoMeter", "APMainStepManager#initStepInfo cur activity login or guide, not rpc");
            return;
        }
        try {
            // startService can throw, for example under background-start limits; the error is
            // logged and the command is lost.
            context.startService(intent);
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error("PedoMeter", th);
        }
    }

    // Asks the step service to clear its stored step data.
    static void sendClearCommand(Context context, String action) {
        // The event is logged before sending, so it is recorded even if startServiceSafely later
        // drops the command.
        new MdapLogger("cmdClear").addParam("action", action).commit();
        Intent intent = new Intent(context, APExtStepService.class);
        Bundle bundle = new Bundle();
        bundle.putString("cmd", "clear");
        intent.putExtras(bundle);
        startServiceSafely(context, intent);
    }

    // Asks the step service to upload, unless the last request was less than the configured interval ago.
    final void requestUpload(Context context, String source) {
        // Does nothing on devices the manager reports as unsupported.
        if (APMainStepManager.getInstance(context).deviceSupport()) {
            long currentTimeMillis = System.currentTimeMillis();
            // Worked example, if the interval were 60000 ms: last sent at 1,000,000 and now
            // 1,030,000 gives a gap of 30,000, which is under 60,000, so the request is only
            // logged. Math.abs also lets a request through when the clock has moved back by at
            // least the interval.
            if (Math.abs(currentTimeMillis - this.lastUploadTime) >= ConfigModel.foregroundUploadTime) {
                // The timestamp is updated before the start, so a command that startServiceSafely
                // drops still counts toward the throttle.
                this.lastUploadTime = currentTimeMillis;
                Intent intent = new Intent(context, APExtStepService.class);
                Bundle bundle = new Bundle();
                bundle.putString("cmd", "upload");
                bundle.putString("uploadSource", source);
                intent.putExtras(bundle);
                startServiceSafely(context, intent);
                return;
            }
            LoggerFactory.getTraceLogger().info("PedoMeter", "APStepUploadReceiver#onReceive process interval < " + ConfigModel.foregroundUploadTime + "ms");
            LoggerFactory.getTraceLogger().info("PedoMeter", "APStepUploadReceiver#onReceive process now lastTime : "
                    + CommonUtils.formatTime(currentTimeMillis) + "/" + currentTimeMillis + " "
                    + CommonUtils.formatTime(this.lastUploadTime) + "/" + this.lastUploadTime);
        }
    }

    private void dispatchUpload(Context context, String reason) {
        // Runs on the manager's executor, off the broadcast thread.
        APMainStepManager.execute(new LoginStatusRunnable(this, context, reason));
    }

    public void onReceive(Context context, Intent intent) {
        try {
            LoggerFactory.getTraceLogger().info("PedoMeter", "APStepUploadReceiver#onReceive:" + intent.getAction());
            // A broadcast with no action throws at equals; the catch below logs it.
            if (intent.getAction().equals("com.alipay.security.login")) {
                APMainStepManager.execute(new LoginCheckRunnable(this, context, intent));
            } else if (intent.getAction().equals("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND")) {
                dispatchUpload(context, "foreground");
            } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                // Screen-on is ignored while the app runs in the background.
                if (ActivityHelper.isBackgroundRunning()) {
                    return;
                }
                dispatchUpload(context, "screen_on");
            } else if (intent.getAction().equals("com.alipay.security.logout") || intent.getAction().equals("com.alipay.android.broadcast.FORCE_LOGOUT_ACTION")) {
                // Reset so that the first upload request after a user change is not throttled.
                this.lastUploadTime = 0;
                APMainStepManager.execute(new UserChangeResetRunnable(this, context, intent));
            }
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error("PedoMeter", "APStepUploadReceiver#onReceive : error", th);
        }
    }
}
