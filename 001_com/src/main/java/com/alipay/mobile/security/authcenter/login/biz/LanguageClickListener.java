/*
 * Click handler for the login screen's language entry: it logs the click, then starts the target
 * app through the framework launcher with LoginBiz's start parameters.
 */
package com.alipay.mobile.security.authcenter.login.biz;

import android.view.View;
import android.view.View.OnClickListener;

import com.ali.user.mobile.log.LogAgent;
import com.alipay.mobile.framework.LauncherApplicationAgent;

final class LanguageClickListener implements OnClickListener {

    final LoginBiz loginBiz;

    LanguageClickListener(LoginBiz loginBiz) {
        this.loginBiz = loginBiz;
    }

    /** 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        LogAgent.writeFastLog("UC-GY-161225-01", "loginlanguage", "", null, "clicked");
        // startParams is read at click time, so changes made on LoginBiz before the click are
        // passed along.
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().startApp("20000008", "20000777", loginBiz.startParams);
    }
}
