/*
 * Handles a broadcast, logged as a language change, by queuing a LanguageSettingTask on the urgent
 * executor taken from TaskScheduleService. The task is queued only when the AppManageService and
 * AuthService extension services both resolve and the user is logged in. Otherwise the broadcast
 * is dropped with no retry. The work runs on the executor, so onReceive returns without waiting
 * for it.
 */
package com.alipay.mobile.appstoreapp.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.common.TaskScheduleService.ScheduleType;
import com.alipay.mobile.framework.service.ext.openplatform.service.AppManageService;
import com.alipay.mobile.framework.service.ext.security.AuthService;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * LanguageSettingReceiver Receiver when language changed
 *
 */
public class LanguageSettingReceiver extends BroadcastReceiver{
	
	/**
	 * Resolved once per receiver instance at construction time.
	 */
	private final TaskScheduleService taskScheduleService = (TaskScheduleService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
    /**
     * acquireExecutor is called directly on the looked-up service, so TaskScheduleService must
     * already be registered when this receiver is created.
     */
    private final ThreadPoolExecutor executor = taskScheduleService.acquireExecutor(ScheduleType.URGENT);

    public LanguageSettingReceiver() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public void onReceive(Context context, Intent intent){
    	   LogCatLog.d("LanguageSettingReceiver", "LanguageSettingReceiver receiver!");

           AppManageService mappManageServiceImpl = (AppManageService) AlipayApplication.getInstance()
                   .getMicroApplicationContext().getExtServiceByInterface(AppManageService.class.getName());

           // Without AppManageService there is nothing to hand the task, so the login check is
           // skipped entirely.
           if (mappManageServiceImpl != null) {
               AuthService mAuthService = (AuthService) AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(AuthService.class.getName());
               if (mAuthService != null && mAuthService.isLogin()) {
                   // The task gets this receiver and the resolved service; it does not get the
                   // intent.
                   executor.execute(new LanguageSettingTask(this, mappManageServiceImpl));
               }
           }
    }
	
}
