/*
 * Handles two security broadcasts. An init broadcast hands its intent to the security init service
 * on a parallel worker. A login broadcast refreshes wallet login auth and gesture mode, queues the
 * logout-status reset, and subscribes the silent-download sync topic. It then bootstraps security
 * and schedules SSO token creation after three seconds. Where the intent marks the login as made
 * without a password, it also schedules a login-time update after five seconds. Apart from the
 * bootstrap and the service calls, the work runs in the separate task classes.
 */
package com.alipay.android.widget.security.msgreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.common.TaskScheduleService.ScheduleType;
import com.alipay.mobile.framework.service.ext.security.AccountService;
import com.alipay.mobile.framework.service.ext.security.SecurityInitService;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.security.securitycommon.clientsecurity.SecurityUtil;
import com.alipay.mobile.security.thirdparty.SecurityBootstrap;

import java.util.concurrent.TimeUnit;

public class SecurityInitMsgReceiver extends BroadcastReceiver {

    /**
     * Resolved once, when the receiver instance is built; SecurityInitTask reads it through its
     * receiver reference.
     */
    final MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance()
            .getMicroApplicationContext();

    /**
     * Looks the service up again on each call, and the tasks call it when they run, so they get
     * the user logged in at that moment.
     */
    static AccountService getAccountService() {
        return (AccountService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .getExtServiceByInterface(AccountService.class.getName());
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {

        final TaskScheduleService taskScheduleSrv = (TaskScheduleService) microApplicationContext
            .findServiceByInterface(TaskScheduleService.class.getName());
        
        // Any other action falls through both branches and is ignored.
        if ("com.alipay.security.init".equals(intent.getAction())) {

            // The label passed with the job embeds the intent's text.
            taskScheduleSrv.parallelExecute(new SecurityInitTask(this, intent), 
                    String.format("SecurityInitMsgReceiver.securityInit(intent=%s)", intent.toString()));

        } else if ("com.alipay.security.login".equals(intent.getAction())) {

            final SecurityInitService securityInitService = (SecurityInitService) microApplicationContext
                .getExtServiceByInterface(SecurityInitService.class.getName());
            // Without the security init service these two refresh steps are skipped, but the rest
            // of the login handling still runs.
            if (securityInitService != null) {
                securityInitService.updateWalletLoginAuth(null);
                securityInitService.checkResetGestureMode();
            }

            SecurityUtil.executeTask(ScheduleType.NORMAL, new LogoutStatusTask(this));

            // 注册创建静默下载插件sync
            try {
                LoggerFactory.getTraceLogger().debug("SecurityInitMsgReceiver", "init SlilentDownload Sync");
                LongLinkSyncService syncService = (LongLinkSyncService)microApplicationContext
                        .getExtServiceByInterface(LongLinkSyncService.class.getName());
                // The topic is registered first, then its callback, so later pushes for it reach
                // SilentDownloadSyncCallback. A failure here, including a null sync service, is
                // logged and does not stop the steps below.
                syncService.registerBiz("MS-ISWIFIDL");
                syncService.registerBizCallback("MS-ISWIFIDL", 
                        new SilentDownloadSyncCallback(this, syncService));
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error("SecurityInitMsgReceiver", "initSyncSlilentDownload error", e);
            }

            // Runs synchronously in onReceive, unlike the scheduled tasks around it.
            SecurityBootstrap.initSecurity(context, microApplicationContext);
            
            // 3s 后创建 sso token
            SecurityUtil.scheduleTask(new SsoTokenTask(this, context),
                    3, TimeUnit.SECONDS);
            // 登录时间存入aliuser中
            if (!intent.getBooleanExtra("com.alipay.security.withPwd", true)) {
                // The extra defaults to true, so an intent without it counts as a password login;
                // only an explicit false schedules this update.
                SecurityUtil.scheduleTask(new LoginTimeUpdateTask(this, context, System.currentTimeMillis()),
                        5, TimeUnit.SECONDS);
            }
        }
    }
}
