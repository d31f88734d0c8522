package com.alipay.mobile.security.accountmanager.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.accountauthbiz.R;
import com.alipay.mobile.antui.dialog.AUListDialog;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.common.TaskScheduleService.ScheduleType;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.LogoutService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;
import com.alipay.mobile.security.accountmanager.service.safelogout.LogoutBiz;
import com.alipay.mobile.security.securitycommon.LoggerUtils;
import com.alipay.mobile.security.securitycommon.ResourcesUtil;
import com.alipay.mobile.security.securitycommon.UserBehaviorIdEnum;

import java.util.ArrayList;

/**
 * Logout service: a direct logout, a change-account dialog, and a synchronous logout entry point.
 * The $1..$6 classes hold its background tasks and dialog callbacks.
 */
public class LogoutServiceImpl extends LogoutService {
    final String logTag = "LogoutServiceImpl";
    AuthService authService = null;
    TaskScheduleService taskScheduleService;

    /**
     * Returns null when AuthService is not registered. Callers must accept a null user.
     */
    static UserInfo fetchUserInfo() {
        // 1.获取auth service对象
        AuthService authService = (AuthService) LauncherApplicationAgent.getInstance()
            .getMicroApplicationContext().getExtServiceByInterface(AuthService.class.getName());
        if (authService == null) {
            return null;
        }
        // 2.获取用户信息
        return authService.getUserInfo();
    }

    /**
     * A null userInfo is looked up again here. A null or empty token becomes "LogoutNoToken". Any
     * Throwable from LogoutBiz is logged and swallowed, so callers never see a failure.
     */
    static void logoutWithToken(String token, UserInfo userInfo_param, Intent autoLoginParam,
        boolean needSetUserTag) {
        LogoutBiz logoutBiz = new LogoutBiz();

        UserInfo userInfo = userInfo_param;

        if (userInfo == null) {
            userInfo = LogoutServiceImpl.fetchUserInfo();
        }

        try {

            if (TextUtils.isEmpty(token)) {
                token = "LogoutNoToken";
            }

            logoutBiz.logout(token, false, needSetUserTag, userInfo, autoLoginParam);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("LogoutServiceImpl", e);
        }
    }

    public void logout() {
        LoggerFactory.getTraceLogger().debug(logTag, "安全退出开始");
        // Runs on the URGENT executor. taskScheduleService is set in onCreate, so calling this
        // before onCreate throws a NullPointerException.
        taskScheduleService.acquireExecutor(ScheduleType.URGENT).execute(new LogoutServiceImpl$1(this));
    }

    @Override
    protected void onCreate(Bundle bundle) {

        // 1.获取auth service对象
        authService = (AuthService) getMicroApplicationContext().getExtServiceByInterface(
            AuthService.class.getName());
        // Both services are looked up once here. The dialog callbacks look TaskScheduleService up
        // again and overwrite this field.
        this.taskScheduleService = (TaskScheduleService) getMicroApplicationContext()
            .findServiceByInterface(TaskScheduleService.class.getName());
    }

    @Override
    protected void onDestroy(Bundle bundle) {

    }

    @Override
    public void showChangeAccountDialog(Activity activity) {
        if (activity == null) {
            LoggerFactory.getTraceLogger().debug(logTag,
                "showChangeAccountDialog 传入的activity为null");
            return;
        }
        // The behavior log is written only when an activity is present.
        LoggerUtils.logBehavior(UserBehaviorIdEnum.CLICKED, "logoutButton", "UC-LOGOUT-00", "");
        // 显示可选项
        final ArrayList<String> items = new ArrayList<String>();
        items.add(ResourcesUtil.getStringResource(R.string.change_account_login));
        items.add(ResourcesUtil.getStringResource(R.string.logout_current_account));
        // 根据文案准备点击项目
        final AUListDialog dialog = new AUListDialog(activity, items);
        // The listener matches the clicked text against these same resource strings, so each added
        // item needs a matching branch there.
        dialog.setOnItemClickListener(new LogoutServiceImpl$2(this, dialog, items));
        dialog.show();// 这里一定不要忘记，否则不会显示
    }

    @Override
    public void syncLogout(String token, UserInfo userInfo, Intent autoLoginParam) {
        // The synchronous path always passes needSetUserTag true. The background logout passes
        // false.
        logoutWithToken(token, userInfo, autoLoginParam, true);
    }
}
