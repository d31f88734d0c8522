/*
 * Logs the current user out, either directly or through a two-item change-account dialog, and also
 * offers a synchronous logout for callers that have their own token. onCreate caches the
 * AuthService and TaskScheduleService that later steps use, so it must run before logout() or the
 * background tasks. The dialog listener runs LogoutCurrentAccountTask on the urgent executor. That
 * task either calls logout() after a LoginBiz check or posts TrustAlertTask to the main thread,
 * which may show a keep-trusted alert whose two buttons lead to different logouts. Each logout()
 * fetches the user fresh, logs out through LogoutBiz with a fallback token, and opens the login
 * screen.
 */
package com.alipay.mobile.security.accountmanager.service;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ali.user.mobile.util.TrustTokenUtil;
import com.alipay.mobile.accountauthbiz.R;
import com.alipay.mobile.antui.dialog.AUListDialog;
import com.alipay.mobile.antui.dialog.AUListDialog.OnItemClickListener;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.common.TaskScheduleService.ScheduleType;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.LogoutService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;
import com.alipay.mobile.security.accountmanager.service.safelogout.LogoutBiz;
import com.alipay.mobile.security.authcenter.login.biz.LoginBiz;
import com.alipay.mobile.security.securitycommon.LoggerUtils;
import com.alipay.mobile.security.securitycommon.ResourcesUtil;
import com.alipay.mobile.security.securitycommon.UserBehaviorIdEnum;
import com.alipay.mobile.security.util.TaobaoAuthUtil;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Logout service: a direct logout, a change-account dialog, and a synchronous logout entry point.
 * Its nested classes hold its background tasks and dialog callbacks.
 */
public class LogoutServiceImpl extends LogoutService {
    final String logTag = "LogoutServiceImpl";
    /**
     * Set in onCreate. LogoutTask and KeepTrustedLogoutTask call it without a null check, so those
     * tasks need onCreate to have run.
     */
    AuthService authService = null;
    /**
     * Read by logout() and reassigned by ChangeAccountItemClickListener and TrustAlertTask, which
     * look it up again before use.
     */
    TaskScheduleService taskScheduleService;

    /**
     * Looks the AuthService up on each call instead of using the instance field, so static code
     * can use it. Returns null when that service is not found, so every caller must cope with a
     * null user.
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
     * Shared core of logout() and syncLogout(): fills in a missing user and token, then delegates
     * to LogoutBiz with its second argument fixed at false. Any Throwable is logged and swallowed,
     * so callers cannot tell whether the logout succeeded.
     */
    static void logoutWithToken(String token, UserInfo userInfo_param, Intent autoLoginParam,
        boolean needSetUserTag) {
        LogoutBiz logoutBiz = new LogoutBiz();

        UserInfo userInfo = userInfo_param;

        // The fresh lookup can itself yield null, and that null is passed on to LogoutBiz.
        if (userInfo == null) {
            userInfo = LogoutServiceImpl.fetchUserInfo();
        }

        try {

            // Both null and "" become "LogoutNoToken"; for example, LogoutTask passes null and
            // LogoutBiz receives "LogoutNoToken".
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
        // Queues the work on the urgent executor and returns at once. taskScheduleService must
        // already have been set by onCreate.
        taskScheduleService.acquireExecutor(ScheduleType.URGENT).execute(new LogoutTask(this));
    }

    @Override
    protected void onCreate(Bundle bundle) {

        // 1.获取auth service对象
        authService = (AuthService) getMicroApplicationContext().getExtServiceByInterface(
            AuthService.class.getName());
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
        // Recorded before the dialog opens, even if the user then dismisses it.
        LoggerUtils.logBehavior(UserBehaviorIdEnum.CLICKED, "logoutButton", "UC-LOGOUT-00", "");
        // 显示可选项
        final ArrayList<String> items = new ArrayList<String>();
        items.add(ResourcesUtil.getStringResource(R.string.change_account_login));
        items.add(ResourcesUtil.getStringResource(R.string.logout_current_account));
        // 根据文案准备点击项目
        final AUListDialog dialog = new AUListDialog(activity, items);
        // The listener keeps the same list so that onItemClick can map the tapped index back to
        // its label.
        dialog.setOnItemClickListener(new ChangeAccountItemClickListener(this, dialog, items));
        dialog.show();// 这里一定不要忘记，否则不会显示
    }

    @Override
    public void syncLogout(String token, UserInfo userInfo, Intent autoLoginParam) {
        // Unlike logout(), runs on the caller's thread, passes needSetUserTag as true, and neither
        // sets the logout status nor opens the login screen.
        logoutWithToken(token, userInfo, autoLoginParam, true);
    }

    static class LogoutTask implements Runnable {
        final LogoutServiceImpl service;

        LogoutTask(LogoutServiceImpl logoutServiceImpl) {
            this.service = logoutServiceImpl;
        }

        public void run() {
            UserInfo userInfo = LogoutServiceImpl.fetchUserInfo();
            if (userInfo != null) {
                // Skipped when no user is found, but the logout still goes ahead with a null user.
                TaobaoAuthUtil.setLogoutStatus(null, userInfo.getUserId(), "true");
            }
            LogoutServiceImpl.logoutWithToken(null, userInfo, null, false);
            LoggerFactory.getTraceLogger().debug("LogoutServiceImpl", "唤起登录界面");
            Bundle bundle = new Bundle();
            // Marks the login launch as coming from a logout through the "loginout" flag and the
            // "LoginSource" value.
            bundle.putBoolean("loginout", true);
            bundle.putString("LoginSource", "logout");
            // notifyUnlockLoginApp is called before showActivityLogin, in the same order as
            // KeepTrustedLogoutTask.
            this.service.authService.notifyUnlockLoginApp(false, false);
            this.service.authService.showActivityLogin(bundle, null);
        }
    }

    static class ChangeAccountItemClickListener implements OnItemClickListener {
        final AUListDialog dialog;
        final ArrayList items;
        final LogoutServiceImpl service;

        ChangeAccountItemClickListener(LogoutServiceImpl logoutServiceImpl, AUListDialog aUListDialog,
                            ArrayList arrayList) {
            this.service = logoutServiceImpl;
            this.dialog = aUListDialog;
            this.items = arrayList;
        }

        public void onItemClick(int i) {
            this.dialog.dismiss();
            // The label is compared with strings re-read from the same resources. An empty label,
            // or one that matches neither string, does nothing.
            String item = (String) this.items.get(i);
            if (!TextUtils.isEmpty(item)) {
                if (item.equals(ResourcesUtil.getStringResource(R.string.change_account_login))) {
                    // Switching account only launches this app; no logout happens on this branch.
                    this.service.getMicroApplicationContext().startApp("", "20000027", null);
                    LoggerUtils.logBehavior(UserBehaviorIdEnum.CLICKED, "changelogin", "UC-LOGOUT-01", "");
                    return;
                } else if (item
                    .equals(ResourcesUtil.getStringResource(R.string.logout_current_account))) {
                    // Fetches the scheduler again instead of using the cached field. If it is
                    // missing, the tap is silently ignored.
                    this.service.taskScheduleService = (TaskScheduleService) this.service
                        .getMicroApplicationContext().findServiceByInterface(
                            TaskScheduleService.class.getName());
                    if (this.service.taskScheduleService != null) {
                        this.service.taskScheduleService.acquireExecutor(ScheduleType.URGENT).execute(
                            new LogoutCurrentAccountTask(this.service));
                        return;
                    }
                    return;
                } else {
                    return;
                }
            }
            return;
        }
    }

    /**
     * Chooses between a checked direct logout and the trust alert, depending on the user's flags.
     */
    static class LogoutCurrentAccountTask implements Runnable {
        final LogoutServiceImpl service;

        LogoutCurrentAccountTask(LogoutServiceImpl logoutServiceImpl) {
            this.service = logoutServiceImpl;
        }

        public void run() {
            // With no user, nothing happens at all.
            UserInfo userInfo = LogoutServiceImpl.fetchUserInfo();
            if (userInfo != null) {
                // For isNoQueryPwdUser users, logout proceeds only if LoginBiz.canLogout allows it
                // for this logon id; otherwise the tap has no effect.
                if (userInfo.isNoQueryPwdUser()) {
                    if (LoginBiz.getInstance().canLogout(
                        LauncherApplicationAgent.getInstance().getApplicationContext(),
                        userInfo.getLogonId(), "logout")) {
                        this.service.logout();
                    }
                } else {
                    // This task runs on an executor thread, so the alert is posted to the main
                    // looper. forceLogout is true, so the alert is shown when no config service
                    // exists.
                    new Handler(Looper.getMainLooper()).post(new TrustAlertTask(this.service, true,
                        userInfo));
                }
            }
        }
    }

    static class TrustAlertTask implements Runnable {
        final boolean forceLogout;
        final UserInfo userInfo;
        final LogoutServiceImpl service;

        TrustAlertTask(LogoutServiceImpl logoutServiceImpl, boolean forceLogout, UserInfo userInfo) {
            this.service = logoutServiceImpl;
            this.forceLogout = forceLogout;
            this.userInfo = userInfo;
        }

        public void run() {
            boolean showTrustAlert;
            String config;
            boolean defaultValue = this.forceLogout;
            ConfigService configService = (ConfigService) AlipayApplication.getInstance()
                .getMicroApplicationContext().getExtServiceByInterface(ConfigService.class.getName());
            // With a config service, only the exact value "YES" shows the alert, and null or any
            // other value skips it. Without a config service, forceLogout decides and config is
            // logged as "".
            if (configService != null) {
                config = configService.getConfig("SCLogoutOnceLoginEnable");
                showTrustAlert = "YES".equals(config);
            } else {
                showTrustAlert = defaultValue;
                config = "";
            }
            if (showTrustAlert) {
                // Looked up again and then used without a null check.
                this.service.taskScheduleService = (TaskScheduleService) this.service
                    .getMicroApplicationContext().findServiceByInterface(
                        TaskScheduleService.class.getName());
                ThreadPoolExecutor executor = this.service.taskScheduleService
                    .acquireExecutor(ScheduleType.URGENT);
                // Created here and handed to the keep-trusted listener, which uses it later on the
                // executor.
                LogoutBiz logoutBiz = new LogoutBiz();
                LoggerUtils.logBehavior(UserBehaviorIdEnum.OPENPAGE, "guideShow", "UC-SE-160929-02",
                    "alert");
                // The title is empty. The "logout_trust_yes" button keeps the trust and logs out
                // through KeepTrustedLogoutTask. The "logout_trust_no" button clears the trust
                // token and then logs out.
                LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .Alert(
                        "",
                        ResourcesUtil.getStringResource(R.string.logout_trust_msg),
                        ResourcesUtil.getStringResource(R.string.logout_trust_yes),
                        new KeepTrustedClickListener(this.service, executor, logoutBiz, this.userInfo),
                        ResourcesUtil.getStringResource(R.string.logout_trust_no),
                        new DontKeepTrustedClickListener(this.service, this.userInfo));
                // Logged right after the Alert call returns, not on a button press.
                LoggerUtils.logBehavior(UserBehaviorIdEnum.CLICKED, "Safetyexit", "UC-LOGOUT-02", "");
                return;
            }
            // Reached only when the alert is skipped. The config value, or "", is logged before
            // the plain logout.
            LoggerUtils.logBehavior(UserBehaviorIdEnum.EVENT, "safeExitAB", "UC-SE-160929-01", config);
            this.service.logout();
        }
    }

    /**
     * Positive button: moves the logout onto the urgent executor captured when the alert was
     * built.
     */
    static class KeepTrustedClickListener implements OnClickListener {
        final LogoutBiz biz;
        final ThreadPoolExecutor executor;
        final UserInfo userInfo;
        final LogoutServiceImpl service;

        KeepTrustedClickListener(LogoutServiceImpl logoutServiceImpl, ThreadPoolExecutor threadPoolExecutor,
                            LogoutBiz logoutBiz, UserInfo userInfo) {
            this.service = logoutServiceImpl;
            this.executor = threadPoolExecutor;
            this.biz = logoutBiz;
            this.userInfo = userInfo;
        }

        public void onClick(DialogInterface dialogInterface, int i) {
            LoggerUtils.logBehaviorWithParam2(UserBehaviorIdEnum.CLICKED, "click",
                "UC-SE-160929-03", "yes", "alert");
            this.executor.execute(new KeepTrustedLogoutTask(this));
        }
    }

    /**
     * Unlike LogoutTask, calls LogoutBiz directly with token "Logout" and the second flag true. It
     * skips setLogoutStatus and uses the userInfo captured when the alert was built, with no fresh
     * lookup.
     */
    static class KeepTrustedLogoutTask implements Runnable {
        final KeepTrustedClickListener listener;

        KeepTrustedLogoutTask(KeepTrustedClickListener listener) {
            this.listener = listener;
        }

        public void run() {
            this.listener.biz.logout("Logout", true, true, this.listener.userInfo, null);
            LoggerFactory.getTraceLogger().debug("LogoutServiceImpl", "唤起登录界面");
            Bundle bundle = new Bundle();
            bundle.putBoolean("loginout", true);
            bundle.putString("LoginSource", "logout");
            this.listener.service.authService.notifyUnlockLoginApp(false, false);
            this.listener.service.authService.showActivityLogin(bundle, null);
        }
    }

    /**
     * Negative button: clears the user's trust token, then runs the ordinary logout.
     */
    static class DontKeepTrustedClickListener implements OnClickListener {
        final UserInfo userInfo;
        final LogoutServiceImpl service;

        DontKeepTrustedClickListener(LogoutServiceImpl logoutServiceImpl, UserInfo userInfo) {
            this.service = logoutServiceImpl;
            this.userInfo = userInfo;
        }

        public void onClick(DialogInterface dialogInterface, int i) {
            LoggerUtils.logBehaviorWithParam2(UserBehaviorIdEnum.CLICKED, "click",
                "UC-SE-160929-03", "no", "alert");
            // Because of the finally block, logout() runs even on the early return for a null
            // userInfo or when clearToken throws; a thrown exception still propagates after
            // logout() is queued.
            try {
                if (this.userInfo == null) {
                    return;
                }
                TrustTokenUtil.clearToken(LauncherApplicationAgent.getInstance()
                    .getApplicationContext(), this.userInfo.getUserId());
            } finally {
                this.service.logout();
            }
        }
    }
}
