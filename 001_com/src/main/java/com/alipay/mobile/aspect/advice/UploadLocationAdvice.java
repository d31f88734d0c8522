package com.alipay.mobile.aspect.advice;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationListener;
import com.alipay.mobile.common.lbs.LBSLocationManagerProxy;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * Reports the device's location for a business scene at once (for example right after the first
 * login turned location on): one fix is requested under the scene's name and logged.
 */
public class UploadLocationAdvice {
    private static final String TAG = "UploadLocationAdvice";

    public static void uploadLocation(final String bizType) {
        LBSLocationManagerProxy.getInstance().doRequestLocationUpdates(
                LauncherApplicationAgent.getInstance().getApplicationContext(), false, new LBSLocationListener() {
                    @Override
                    public void onLocationUpdate(LBSLocation location) {
                        LoggerFactory.getTraceLogger().info(TAG, bizType + " location " + location.getLatitude() + "," + location.getLongitude());
                    }

                    @Override
                    public void onLocationFailed(int errorCode) {
                        LoggerFactory.getTraceLogger().info(TAG, bizType + " location failed: " + errorCode);
                    }
                }, 0, 0, false, bizType, false, null);
    }
}
