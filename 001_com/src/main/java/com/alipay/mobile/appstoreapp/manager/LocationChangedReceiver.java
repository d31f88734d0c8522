/*
 * Handles a broadcast, logged as a location change, by queuing a LocationChangedTask on the urgent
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
 * LocationChangedReceiver Receiver when location changed
 *
 */
public class LocationChangedReceiver extends BroadcastReceiver {

    private final TaskScheduleService taskScheduleService = (TaskScheduleService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
    /**
     * acquireExecutor is called directly on the looked-up service, so TaskScheduleService must
     * already be registered when this receiver is created.
     */
    private final ThreadPoolExecutor executor = taskScheduleService.acquireExecutor(ScheduleType.URGENT);

    public LocationChangedReceiver() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        LogCatLog.d("LocationChangedReceiver", "LocationChangedReceiver receiver!");

        AppManageService mappManageServiceImpl = (AppManageService) AlipayApplication.getInstance()
                .getMicroApplicationContext().getExtServiceByInterface(AppManageService.class.getName());

        if (mappManageServiceImpl != null) {
            AuthService mAuthService = (AuthService) AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(AuthService.class.getName());
            if (mAuthService != null && mAuthService.isLogin()) {
                // Unlike the language receiver, this one forwards the broadcast intent along with
                // the receiver and the service.
                executor.execute(new LocationChangedTask(this, intent, mappManageServiceImpl));
            }
        }
    }

}
