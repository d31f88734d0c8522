/*
 * Forwards two broadcast actions to the ConfigService found in the application's micro-application
 * context. A login broadcast calls refreshAfterLogin with the intent's user id, and an
 * activity-resume broadcast calls loadConfig. Any other action is ignored.
 */
package com.alipay.mobile.base.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.framework.AlipayApplication;

public class ConfigUpdateBroadCastReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null){
            if("com.alipay.security.login".equals(intent.getAction())){
                // getStringExtra returns null when the extra is absent, and that null is passed on
                // to refreshAfterLogin unchecked.
                String userId = intent.getStringExtra("userId");
                ConfigService configService = (ConfigService)AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
                if(configService != null){
                    configService.refreshAfterLogin(userId);
                }
            }
            else if("com.alipay.mobile.framework.ACTIVITY_RESUME".equals(intent.getAction())){
                // The service is looked up on each broadcast rather than cached, so a missing
                // service only skips this one reload.
                ConfigService configService = (ConfigService)AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
                if(configService != null){
                    configService.loadConfig();
                }
            }
        }
    }
}
