package com.alipay.mobile.security.accountmanager.service;

import com.alipay.mobile.antui.dialog.AUListDialog;
import com.alipay.mobile.antui.dialog.AUListDialog.OnItemClickListener;
import com.alipay.mobile.accountauthbiz.R;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.common.TaskScheduleService.ScheduleType;
import com.alipay.mobile.security.securitycommon.LoggerUtils;
import com.alipay.mobile.security.securitycommon.ResourcesUtil;
import com.alipay.mobile.security.securitycommon.UserBehaviorIdEnum;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Change-account dialog handler. It maps the clicked item back to an action by comparing its text
 * with the string resources.
 */
class LogoutServiceImpl$2 implements OnItemClickListener {
    final AUListDialog dialog;
    final ArrayList items;
    final LogoutServiceImpl service;

    LogoutServiceImpl$2(LogoutServiceImpl logoutServiceImpl, AUListDialog aUListDialog,
                        ArrayList arrayList) {
        this.service = logoutServiceImpl;
        this.dialog = aUListDialog;
        this.items = arrayList;
    }

    public void onItemClick(int i) {
        // The dialog is dismissed first, so every branch, including unmatched text, closes it.
        this.dialog.dismiss();
        String str = (String) this.items.get(i);
        if (!TextUtils.isEmpty(str)) {
            if (str.equals(ResourcesUtil.getStringResource(R.string.change_account_login))) {
                // Opens the account-switch app by its app id. No logout happens on this path.
                this.service.getMicroApplicationContext().startApp("", "20000027", null);
                LoggerUtils.logBehavior(UserBehaviorIdEnum.CLICKED, "changelogin", "UC-LOGOUT-01", "");
                return;
            } else if (str
                .equals(ResourcesUtil.getStringResource(R.string.logout_current_account))) {
                // The service is looked up again instead of trusting the field. If it is missing,
                // the click does nothing after the dialog is dismissed.
                this.service.taskScheduleService = (TaskScheduleService) this.service
                    .getMicroApplicationContext().findServiceByInterface(
                        TaskScheduleService.class.getName());
                if (this.service.taskScheduleService != null) {
                    this.service.taskScheduleService.acquireExecutor(ScheduleType.URGENT).execute(
                        new LogoutServiceImpl$3(this.service));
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
