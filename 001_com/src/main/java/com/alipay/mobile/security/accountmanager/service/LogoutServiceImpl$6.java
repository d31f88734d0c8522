package com.alipay.mobile.security.accountmanager.service;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.ali.user.mobile.util.TrustTokenUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;
import com.alipay.mobile.security.securitycommon.LoggerUtils;
import com.alipay.mobile.security.securitycommon.UserBehaviorIdEnum;

/**
 * Listener for the "no" button of the trust alert. It clears the stored trust token for this user,
 * then logs out.
 */
class LogoutServiceImpl$6 implements OnClickListener {
    final UserInfo userInfo;
    final LogoutServiceImpl service;

    LogoutServiceImpl$6(LogoutServiceImpl logoutServiceImpl, UserInfo userInfo) {
        this.service = logoutServiceImpl;
        this.userInfo = userInfo;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        LoggerUtils.logBehaviorWithParam2(UserBehaviorIdEnum.CLICKED, "click",
            "UC-SE-160929-03", "no", "alert");
        // The finally block makes logout() run even when userInfo is null or clearToken throws. In
        // the null case, no token is cleared.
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
