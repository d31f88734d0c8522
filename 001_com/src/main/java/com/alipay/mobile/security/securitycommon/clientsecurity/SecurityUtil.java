/*
 * Static helpers for background work, account checks and URL matching. executeTask and
 * scheduleTask both look up the TaskScheduleService from the launcher's micro-application context
 * on every call, so they need that context to be available. hasAlipayAccount queries the Android
 * AccountManager. The two URL checks compare input against fixed prefixes: one trimmed and
 * case-sensitive, the other case-insensitive over a list.
 */
package com.alipay.mobile.security.securitycommon.clientsecurity;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.common.TaskScheduleService.ScheduleType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SecurityUtil {
    /**
     * Four start-app prefixes, filled once in the static block; nothing in this class changes the
     * list afterwards.
     */
    private static final List<String> startAppUrls;

    static {
        startAppUrls = new ArrayList<String>();
        startAppUrls.add("alipays://platformapi/startapp?appid=20000009");
        startAppUrls.add("alipays://platformapi/startapp?appid=20000060");
        startAppUrls.add("alipays://platformapi/startapp?appid=20000015");
        startAppUrls.add("alipays://platformapi/startapp?appid=20000013");
    }

    public static void executeTask(ScheduleType type, Runnable run) {
        ExecutorService mExecutorService;
        // The service is looked up again on each call and not cached, so a service registered
        // later is still picked up.
        TaskScheduleService mService = ((TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName()));
        if (mService != null) {
            mExecutorService = mService.acquireExecutor(type);
            mExecutorService.execute(run);
            return;
        }
        LoggerFactory.getTraceLogger().warn("SecurityUtil", "taskScheduleService = null and new SecurityUtil_Thread");
        // Without the service, each call starts its own unpooled thread, so the task still runs.
        new Thread(run, "SecurityUtil_Thread").start();
    }

    public static void scheduleTask(Runnable run, int time, TimeUnit mTimeUnit) {
        ScheduledExecutorService mExecutorService;
        TaskScheduleService mService = ((TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName()));
        if (mService != null) {
            mExecutorService = mService.acquireScheduledExecutor();
            mExecutorService.schedule(run, (long) time, mTimeUnit);
            return;
        }
        // Unlike executeTask, there is no fallback here: the task is only logged and never runs.
        LoggerFactory.getTraceLogger().warn("SecurityUtil", "taskScheduleService = null");
    }

    public static boolean hasAlipayAccount() {
        Account[] mAccounts = null;
        try {
            mAccounts = AccountManager.get(AlipayApplication.getInstance().getApplicationContext()).getAccountsByType("com.eg.android.AlipayGphone");
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("SecurityUtil", e.getMessage());
        }
        // True only if at least one account of this exact type exists.
        return mAccounts != null && mAccounts.length > 0;
    }

    public static boolean isAlipayStartAppUrl(String url) {
        if (StringUtils.isBlank(url)) {
            return false;
        }
        return url.trim().startsWith("alipays://platformapi/startapp?appid=20000009");
    }

    public static boolean isKnownStartAppUrl(String url) {
        if (startAppUrls != null) {
            try {
                if (!startAppUrls.isEmpty() && !StringUtils.isEmpty(url)) {
                    String lowerUrlString = url.toLowerCase();
                    for (String shortURLPrefix : startAppUrls) {
                        // Plain prefix match: a URL whose appid is any of these digits followed by
                        // more digits also matches.
                        if (lowerUrlString.startsWith(shortURLPrefix.toLowerCase())) {
                            return true;
                        }
                    }
                }
            } catch (Throwable e) {
                // Any failure here is logged and the method falls through to false.
                LoggerFactory.getTraceLogger().error("SecurityUtil", e);
            }
        }
        return false;
    }
}
