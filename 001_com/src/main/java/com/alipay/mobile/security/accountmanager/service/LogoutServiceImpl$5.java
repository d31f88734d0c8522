package com.alipay.mobile.security.accountmanager.service;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;
import com.alipay.mobile.security.accountmanager.service.safelogout.LogoutBiz;
import com.alipay.mobile.security.securitycommon.LoggerUtils;
import com.alipay.mobile.security.securitycommon.UserBehaviorIdEnum;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Listener for the "yes" button of the trust alert. Logging happens on the UI thread, and the
 * logout work is handed to the executor.
 */
class LogoutServiceImpl$5 implements OnClickListener {
    final LogoutBiz biz;
    final ThreadPoolExecutor executor;
    final UserInfo userInfo;
    final LogoutServiceImpl service;

    LogoutServiceImpl$5(LogoutServiceImpl logoutServiceImpl, ThreadPoolExecutor threadPoolExecutor,
                        LogoutBiz logoutBiz, UserInfo userInfo) {
        this.service = logoutServiceImpl;
        this.executor = threadPoolExecutor;
        this.biz = logoutBiz;
        this.userInfo = userInfo;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        LoggerUtils.logBehaviorWithParam2(UserBehaviorIdEnum.CLICKED, "click",
            "UC-SE-160929-03", "yes", "alert");
        // The executor and LogoutBiz were captured when the alert was built, so they are not
        // looked up again on click.
        this.executor.execute(new LogoutServiceImpl$5$1(this));
    }
}
