/*
 * Turns the location switch on when a login broadcast arrives. It reads the switch from the LBS
 * proxy; if the switch is off, it enables it, starts a location upload tagged for first login, and
 * asks the top activity for coarse location permission when that permission is missing. Any error
 * is logged, and the finally block still leaves the switch enabled.
 */
package com.alipay.mobile.location;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.alipay.mobile.aspect.advice.UploadLocationAdvice;
import com.alipay.mobile.common.lbs.LBSLocationManagerProxy;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public class LocationStartReceiver extends BroadcastReceiver{
    private static final String logTag = LocationStartReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = null;
        if (intent != null) {
            action = intent.getAction();
            LoggerFactory.getTraceLogger().info(logTag, "LocationStartReceiver.onReceive: action=" + action);
            // The action is matched ignoring case, so any casing of the login action triggers this
            // branch; every other action is only logged.
            if (action != null && "com.alipay.security.login".equalsIgnoreCase(action)) {
                try {
                    //读取定位开关的值
                    boolean isEnable = LBSLocationManagerProxy.getInstance().isEnable();
                    LoggerFactory.getTraceLogger().info(logTag, "isEnable:"+isEnable);
                    if (!isEnable) {
                        //定位开关置为开启，并立即上传定位信息，无权限时申请定位权限
                        LBSLocationManagerProxy.getInstance().setEnable(true);
                        // If no top activity is available, the exception from this chain or from
                        // the cast is caught below, so the upload and the permission request are
                        // both skipped.
                        Activity topActivity = (Activity)LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();
                        // The upload starts before the permission check, so on a first login
                        // without permission it is triggered before the user is asked.
                        UploadLocationAdvice.uploadLocation("alipay.firstLogin");
                        int  checkSelfPermission= ContextCompat.checkSelfPermission(topActivity, "android.permission.ACCESS_COARSE_LOCATION");
                        if (checkSelfPermission!=PackageManager.PERMISSION_GRANTED){
                            LoggerFactory.getTraceLogger().info(logTag, "request permission");
                            // Request code 0 identifies this request in the activity's permission
                            // result callback.
                            ActivityCompat.requestPermissions(topActivity, new String[] {"android.permission.ACCESS_COARSE_LOCATION"}, 0);
                        }

                    }
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error(logTag, e);
                } finally{
                    //无论结果如何，定位开关都置为true
                    LBSLocationManagerProxy.getInstance().setEnable(true);
                }
            }
      }
    }
}
