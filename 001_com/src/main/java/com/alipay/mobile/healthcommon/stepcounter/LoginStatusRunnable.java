/*
 * Checks the login state through the framework's AuthService and, for a logged-in user, either
 * asks for an upload or starts a step query. When the startup flag is set it asks the receiver to
 * upload under the given userId. When that flag is unset and the checkuser flag is also unset, it
 * queries steps by RPC. A logged-out user gets only a log line.
 */
package com.alipay.mobile.healthcommon.stepcounter;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ext.security.AuthService;

final class LoginStatusRunnable implements Runnable {
    final Context context;
    final String userId;
    final APStepUploadReceiver receiver;

    LoginStatusRunnable(APStepUploadReceiver receiver, Context context, String userId) {
        this.receiver = receiver;
        this.context = context;
        this.userId = userId;
    }

    @Override
    public final void run() {
        try {
            // The service lookup is not checked for null; a missing service throws and lands in
            // the catch below.
            boolean isLogin = ((AuthService)LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(AuthService.class.getName())).isLogin();
            if(!isLogin) {
                LoggerFactory.getTraceLogger().info("PedoMeter", "APStepUploadReceiver#onReceive user not login");
            } else {
                LoggerFactory.getTraceLogger().info("PedoMeter", "APStepUploadReceiver#onReceive has login");
                boolean startup = MainProcessSpUtils.getBoolean4(this.context, "startup");
                if(!startup) {
                    boolean checkUser = MainProcessSpUtils.getBoolean4(this.context, "checkuser");
                    LoggerFactory.getTraceLogger().info("PedoMeter", "APStepUploadReceiver#onReceive has not startup");
                    // With startup unset but checkuser set, nothing happens beyond logging.
                    if(!checkUser) {
                        LoggerFactory.getTraceLogger().info("PedoMeter", "APStepUploadReceiver#onReceive has not checkuser");
                        APMainStepManager.getInstance(this.context).queryStepsRPCNew();
                    }
                } else {
                    // Unlike the login check, the upload is tagged with the user id passed in
                    // rather than "login".
                    this.receiver.requestUpload(this.context, this.userId);
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("PedoMeter", e);
        }
    }
}
