package com.alipay.mobile.security.accountmanager.service;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.common.TaskScheduleService.ScheduleType;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;
import com.alipay.mobile.accountauthbiz.R;
import com.alipay.mobile.security.accountmanager.service.safelogout.LogoutBiz;
import com.alipay.mobile.security.securitycommon.LoggerUtils;
import com.alipay.mobile.security.securitycommon.ResourcesUtil;
import com.alipay.mobile.security.securitycommon.UserBehaviorIdEnum;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Decides whether to ask the user about keeping the device trusted, or to log out straight away.
 */
class LogoutServiceImpl$4 implements Runnable {
    final boolean forceLogout;
    final UserInfo userInfo;
    final LogoutServiceImpl service;

    LogoutServiceImpl$4(LogoutServiceImpl logoutServiceImpl, boolean z, UserInfo userInfo) {
        this.service = logoutServiceImpl;
        this.forceLogout = z;
        this.userInfo = userInfo;
    }

    public void run() {
        boolean showTrustAlert;
        String config;
        // forceLogout is used only when ConfigService is missing. When the service exists, only
        // the value "YES" enables the alert; null or any other value means direct logout.
        boolean defaultValue = this.forceLogout;
        ConfigService configService = (ConfigService) AlipayApplication.getInstance()
            .getMicroApplicationContext().getExtServiceByInterface(ConfigService.class.getName());
        if (configService != null) {
            config = configService.getConfig("SCLogoutOnceLoginEnable");
            showTrustAlert = "YES".equals(config);
        } else {
            showTrustAlert = defaultValue;
            // Empty config is logged as the A/B value when the service is missing.
            config = "";
        }
        if (showTrustAlert) {
            this.service.taskScheduleService = (TaskScheduleService) this.service
                .getMicroApplicationContext().findServiceByInterface(
                    TaskScheduleService.class.getName());
            // The executor is fetched here so the "yes" button can run the logout off the UI
            // thread. This throws if TaskScheduleService is not found.
            ThreadPoolExecutor executor = this.service.taskScheduleService
                .acquireExecutor(ScheduleType.URGENT);
            LogoutBiz logoutBiz = new LogoutBiz();
            LoggerUtils.logBehavior(UserBehaviorIdEnum.OPENPAGE, "guideShow", "UC-SE-160929-02",
                "alert");
            LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .Alert(
                    "",
                    ResourcesUtil.getStringResource(R.string.logout_trust_msg),
                    ResourcesUtil.getStringResource(R.string.logout_trust_yes),
                    new LogoutServiceImpl$5(this.service, executor, logoutBiz, this.userInfo),
                    ResourcesUtil.getStringResource(R.string.logout_trust_no),
                    new LogoutServiceImpl$6(this.service, this.userInfo));
            LoggerUtils.logBehavior(UserBehaviorIdEnum.CLICKED, "Safetyexit", "UC-LOGOUT-02", "");
            return;
        }
        // Reached only when the alert is off. The config value is recorded for the experiment.
        LoggerUtils.logBehavior(UserBehaviorIdEnum.EVENT, "safeExitAB", "UC-SE-160929-01", config);
        this.service.logout();
    }
}
