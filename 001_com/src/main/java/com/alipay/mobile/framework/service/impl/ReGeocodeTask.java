/*
 * Holds the inputs of one reverse-geocode request. When run on the TaskScheduleService, it calls
 * GeocodeService.reverse for the request's coordinates, passing a ReGeocodeCallback that reads
 * this task's fields to route the result. Before the call it fills a missing biz type in the
 * request. Any throw during the lookup or the call becomes failure code 30: the location listener
 * is told, and for pure reverse requests the geocode listener also gets a null result, each with
 * its own log.
 */
package com.alipay.mobile.framework.service.impl;

import android.text.TextUtils;

import com.alipay.mobile.common.lbs.LBSLocationRequest;
import com.alipay.mobile.common.lbs.LBSLogAgentUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.GeocodeService;
import com.alipay.mobile.framework.service.OnLBSLocationListener;
import com.alipay.mobile.framework.service.OnReGeocodeListener;
import com.alipay.mobile.map.model.LatLonPoint;

/**
 * Task to handle Geocode re-resolve
 * 
 *
 */
class ReGeocodeTask implements Runnable {
    final LBSLocationManagerServiceImpl owner;
    final LBSLocationRequest    request;
    final OnReGeocodeListener   reGeocodeListener;
    final OnLBSLocationListener listener;
    /**
     * True when the location came from LocationDeliveryTask, false for a geocode-only request;
     * ReGeocodeCallback and the failure path branch on it.
     */
    final boolean               hasLocated;
    /**
     * Time the task was scheduled; reverseStartTime minus startTime is logged as the time spent
     * locating.
     */
    final long                  reverseStartTime;
    final long                  startTime;
    final String                isCache;
    final String                isRectify;
    final String                isH5;

    ReGeocodeTask(LBSLocationManagerServiceImpl service, LBSLocationRequest request,
                           OnReGeocodeListener reGeocodeListener, OnLBSLocationListener listener,
                           boolean hasLocated,long reverseStartTime,long startTime,String isCache,String isH5,String isRectify) {
        owner = service;
        this.request = request;
        this.reGeocodeListener = reGeocodeListener;
        this.listener = listener;
        this.hasLocated = hasLocated;
        this.reverseStartTime = reverseStartTime;
        this.startTime = startTime;
        this.isCache = isCache;
        this.isH5 = isH5;
        this.isRectify = isRectify;
    }

    public void run() {
      try {
        GeocodeService searchService = (GeocodeService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(GeocodeService.class.getName());
        String bizType = request.getBizType();
        // A missing biz type falls back to the geocode listener's class name, then the location
        // listener's. It is written back into the request, which may be the caller's own object.
        if (TextUtils.isEmpty(bizType)) {
          if (reGeocodeListener != null) {
            bizType = reGeocodeListener.getClass().getName();
          } else if (listener != null) {
            bizType = listener.getClass().getName();
          }
          request.setBizType(bizType);
        }
        LoggerFactory.getTraceLogger().info(LBSLocationManagerServiceImpl.TAG,
            request.getBizType() + "|" + request.getLocation().getLatitude() + "|" + request.getLocation().getLongitude() + "|" + request.getReGeoLevel());
        // The result arrives through ReGeocodeCallback, which reads hasLocated, the listeners and
        // the log fields from this task.
        searchService.reverse(new LatLonPoint(request.getLocation().getLatitude(), request.getLocation().getLongitude()), 5000, request.getBizType(),
            request.getReGeoLevel(), new ReGeocodeCallback(this));
      } catch (Throwable e) {
        LoggerFactory.getTraceLogger().error(LBSLocationManagerServiceImpl.TAG, e);
        // Any throw here, including a failed service lookup, becomes failure code 30 for the
        // location listener.
        if (listener != null){
          listener.onLocationFailed(30);
          LBSLogAgentUtil.newServiceLog(
                  request.getBizType(), 
                  String.valueOf(reverseStartTime-startTime),
                  "T",
                  String.valueOf(request.getLocation().getLatitude()),
                  String.valueOf(request.getLocation().getLongitude()),
                  String.valueOf(request.getLocation().getTime()),
                  String.valueOf(request.getLocation().getAccuracy()),
                  isCache,
                  "30", 
                  "F", 
                  "F", 
                  isH5, 
                  isRectify, 
                  "F", 
                  "2", 
                  "rpc", 
                  String.valueOf(request.getReGeoLevel()), 
                  "", 
                  String.valueOf(System.currentTimeMillis()-startTime));
        }
        // Only geocode-only requests tell the geocode listener, with a null result; after a
        // located fix, a geocode listener hears nothing on failure.
        if (!hasLocated && reGeocodeListener != null) {
          reGeocodeListener.onReGeocoded(null);
          LBSLogAgentUtil.newServiceLog(
                  request.getBizType(), 
                  String.valueOf(reverseStartTime-startTime),
                  "T",
                  String.valueOf(request.getLocation().getLatitude()),
                  String.valueOf(request.getLocation().getLongitude()),
                  String.valueOf(request.getLocation().getTime()),
                  String.valueOf(request.getLocation().getAccuracy()),
                  "",
                  "30", 
                  "F", 
                  "F", 
                  isH5, 
                  isRectify, 
                  "F", 
                  "3", 
                  "rpc", 
                  String.valueOf(request.getReGeoLevel()), 
                  "", 
                  String.valueOf(System.currentTimeMillis()-startTime));
        }
      }
    }
}
