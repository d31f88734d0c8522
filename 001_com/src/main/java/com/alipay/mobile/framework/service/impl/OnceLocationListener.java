/*
 * Wraps a caller's OnLBSLocationListener for one one-shot request and carries the context that
 * LocationDeliveryTask and the service logs need: the appKey, start time, H5 flag, service type,
 * the effective and original requests, and an optional geocode listener. Failures and null fixes
 * go straight to the listener with a failure log. A real fix is snapshotted and handed to a
 * LocationDeliveryTask on the TaskScheduleService, so the optimize RPC and geocoding run off this
 * callback.
 */
package com.alipay.mobile.framework.service.impl;

import com.alipay.mobile.common.lbs.BaseLBSLocationListener;
import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationRequest;
import com.alipay.mobile.common.lbs.LBSLogAgentUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.OnLBSLocationListener;
import com.alipay.mobile.framework.service.OnReGeocodeListener;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.util.concurrent.TimeUnit;

/**
 * LBS location listener
 *
 */
class OnceLocationListener extends BaseLBSLocationListener {
  final LBSLocationManagerServiceImpl service;
  final OnLBSLocationListener listener;
  final String appKey;
  /**
   * Request start time; every log here reports elapsed time since it.
   */
  final long startTime;
  final String isH5;
  final String serviceType;
  /**
   * Effective request, which doLocationWithRequest replaces with a default when the caller passed
   * null; its settings drive delivery.
   */
  final LBSLocationRequest locationRequest;
  final OnReGeocodeListener reGeocodeListener;
  /**
   * The caller's original request, possibly null; LocationDeliveryTask reuses it for geocoding
   * when it is set.
   */
  final LBSLocationRequest request;

  public OnceLocationListener(LBSLocationManagerServiceImpl outer, String clz, OnLBSLocationListener listener,
                              String appKey, long startTime, String isH5, String serviceType, LBSLocationRequest locationRequest,
                              OnReGeocodeListener reGeocodeListener, LBSLocationRequest request) {
    super(clz);
    this.service = outer;
    this.listener = listener;
    this.appKey = appKey;
    this.startTime = startTime;
    this.isH5 = isH5;
    this.serviceType = serviceType;
    this.locationRequest = locationRequest;
    this.reGeocodeListener = reGeocodeListener;
    this.request = request;
  }

  @Override
  public void onLocationFailed(int code) {
    // The failure log is written only when a listener is set; doLocationWithRequest builds this
    // wrapper only with one.
    if (listener != null){
      listener.onLocationFailed(code);
      LBSLogAgentUtil.newServiceLog(
              appKey, 
              String.valueOf(System.currentTimeMillis()-startTime),
              "F",
              "",
              "",
              "",
              "",
              "lbs",
              String.valueOf(code), 
              "F", 
              "F", 
              isH5, 
              "F", 
              "F", 
              serviceType, 
              "", 
              String.valueOf(locationRequest.getReGeoLevel()), 
              "", 
              String.valueOf(System.currentTimeMillis()-startTime));
    }
  }

  @Override
  public void onLocationUpdate(LBSLocation location) {
    // A null fix is reported as failure -1, with the same log layout as a reported failure.
    if (location == null) {
      if (listener != null){
        listener.onLocationFailed(-1);
        LBSLogAgentUtil.newServiceLog(
                appKey, 
                String.valueOf(System.currentTimeMillis()-startTime),
                "F",
                "",
                "",
                "",
                "",
                "lbs",
                String.valueOf(-1), 
                "F", 
                "F", 
                isH5, 
                "F", 
                "F", 
                serviceType, 
                "", 
                String.valueOf(locationRequest.getReGeoLevel()), 
                "", 
                String.valueOf(System.currentTimeMillis()-startTime));
      }
      return;
    }
    // The values are read here, before scheduling, and handed to the task separately from the
    // location object.
    final double latitude = location.getLatitude();
    final double longitude = location.getLongitude();
    final float accuracy = location.getAccuracy();
    final long locationTime = location.getLocationtime();
    // "cache" when the LBS layer marks the fix as cached, otherwise "lbs"; it is only a log
    // column.
    final String isCache = location.isCache()?"cache":"lbs";
    final boolean needOptimize = service.needOptimize(accuracy, appKey);//判断是否需要优化定位准确度
    // Delivery runs as a zero-delay task under "location_process", so the optimize RPC and
    // geocoding happen off this callback.
    LoggerFactory.getTraceLogger().info(LBSLocationManagerServiceImpl.TAG, "latitude:"+latitude+"|longitude:"+longitude+"|accuracy:"+accuracy+"|isCache:"+isCache+"|needOptimize:"+needOptimize);
    ((TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
        .findServiceByInterface(TaskScheduleService.class.getName())).schedule(
            new LocationDeliveryTask(this, location, needOptimize, accuracy, latitude, longitude, locationTime, isCache), "location_process", 0,
            TimeUnit.MILLISECONDS);
  }


}
