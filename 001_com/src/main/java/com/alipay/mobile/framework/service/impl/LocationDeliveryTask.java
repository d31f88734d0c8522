/*
 * Delivers one one-shot fix, scheduled by OnceLocationListener. When asked, it first calls the
 * LocateOptimizeService RPC for a corrected position. It then decides whether the fix differs
 * enough from the service's cached lastLBSLocation to replace it. A moved position or a finer
 * requested geocode level produces a fresh LBSLocation, which is cached and then either handed
 * straight to the listener or sent for reverse geocoding. Otherwise the cached fix and its geocode
 * result are delivered again and logged as a cache hit.
 */
package com.alipay.mobile.framework.service.impl;

import android.text.TextUtils;

import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationRequest;
import com.alipay.mobile.common.lbs.LBSLogAgentUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.LBSInfoService;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.map.model.WifiItemInfo;
import com.alipay.mobilelbs.rpc.locateoptimize.LocateOptimizeService;
import com.alipay.mobilelbs.rpc.locateoptimize.req.LocateOptimizeRequestPB;
import com.alipay.mobilelbs.rpc.locateoptimize.resp.LocateOptimizeResponsePB;

import java.util.ArrayList;
import java.util.List;

/**
 * Task to handle location: optimize and delivery
 * 
 *
 */
class LocationDeliveryTask implements Runnable {
    /**
     * The one-shot wrapper that scheduled this task; it supplies the caller's listeners, the
     * request settings, the log context and the owning service.
     */
    final OnceLocationListener  outer;
    final LBSLocation           location;
    final boolean               needOptimize;
    /**
     * Snapshot of the fix taken before scheduling: these values go to the optimize RPC, and
     * locationTime becomes the time of an optimized fix.
     */
    final float                 accuracy;
    final double                latitude;
    final double                longitude;
    final long                  locationTime;
    final String                isCache;

    LocationDeliveryTask(OnceLocationListener outer, LBSLocation location, boolean needOptimize,
                                float accuracy, double latitude, double longitude,
                                long locationTime, String isCache) {
        this.outer = outer;
        this.location = location;
        this.needOptimize = needOptimize;
        this.accuracy = accuracy;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationTime = locationTime;
        this.isCache = isCache;
    }

    public void run() {
      // Start from the delivered fix; these values are replaced only by a successful optimize
      // reply.
      double newLatitude = location.getLatitude();
      double newLongitude = location.getLongitude();
      double newAccuracy = location.getAccuracy();
      long newLocationTime = location.getLocationtime();
      boolean isOptimize = false;
      if (needOptimize) {
        try {
          LocateOptimizeService locateOptimizeService = ((RpcService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
              .findServiceByInterface(RpcService.class.getName())).getPBRpcProxy(LocateOptimizeService.class);
          LocateOptimizeRequestPB locateOptimizeRequestPB = new LocateOptimizeRequestPB();
          locateOptimizeRequestPB.accuracy = (double) accuracy;
          locateOptimizeRequestPB.appKey = outer.appKey;
          locateOptimizeRequestPB.utdid = DeviceInfo.getInstance().getmDid();
          locateOptimizeRequestPB.latitude = latitude;
          locateOptimizeRequestPB.longitude = longitude;
          locateOptimizeRequestPB.imei = DeviceInfo.getInstance().getImei();
          locateOptimizeRequestPB.os = "android";
          // The MAC of each non-null Wi-Fi item from LBSInfoService goes into the request as the
          // BSSID list.
          List<WifiItemInfo> wifiItemInfoList = ((LBSInfoService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
              .findServiceByInterface(LBSInfoService.class.getName())).getWifiInfo(10);
          List<String> bssidList = new ArrayList<String>();
          if (wifiItemInfoList != null) {
            for (int i = 0; i < wifiItemInfoList.size(); i++) {
              WifiItemInfo wifiItemInfo = wifiItemInfoList.get(i);
              if (wifiItemInfo != null) {
                bssidList.add(wifiItemInfo.getMac());
              }
            }
          }
          locateOptimizeRequestPB.bssids = bssidList;
          LocateOptimizeResponsePB locateOptimizeResponsePB = null;
          // A throwing RPC is treated like a failed reply.
          try {
            locateOptimizeResponsePB = locateOptimizeService.locate(locateOptimizeRequestPB);
          } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(LBSLocationManagerServiceImpl.TAG, e);
          }
          // Only status 200 replaces the position and accuracy; anything else restores the fix's
          // own values.
          if (locateOptimizeResponsePB != null && locateOptimizeResponsePB.statusCode == 200) {
            newLatitude = locateOptimizeResponsePB.latitude;
            newLongitude = locateOptimizeResponsePB.longitude;
            newAccuracy = locateOptimizeResponsePB.accuracy;
            newLocationTime = locationTime;
            isOptimize  = true;
            LoggerFactory.getTraceLogger().info(LBSLocationManagerServiceImpl.TAG,
                "optimize latitude:" + newLatitude + "|longitude:" + newLongitude + "|accuracy:"
                    + newAccuracy);
          } else {
            isOptimize = false;
            newLatitude = location.getLatitude();
            newLongitude = location.getLongitude();
            newAccuracy = location.getAccuracy();
            LoggerFactory.getTraceLogger().info(LBSLocationManagerServiceImpl.TAG,
                "optimize failed");
          }
        } catch (Throwable e) {
          // Failures in the service lookups land here and leave the fix's own values in place.
          LoggerFactory.getTraceLogger().error(LBSLocationManagerServiceImpl.TAG, e);
        }
      }
      final double toLatitude = newLatitude;
      final double toLongitude = newLongitude;
      final double toAccuracy = newAccuracy;
      final long toLocationTime = newLocationTime;
      final boolean toIsOptimize = isOptimize;
      
      // -1 with no cached fix, 0 when the position matches the cache within 1e-6 degrees, 1 when
      // it moved.
      final int toLast = (outer.service.lastLBSLocation == null)?-1:(isNear(outer.service.lastLBSLocation.getLatitude(), outer.service.lastLBSLocation.getLongitude(), toLatitude, toLongitude));
      // A zero level on either side takes a default: 5 for the request, 7 for the cache. When both
      // are zero, 5 is compared with 7, so an unmoved fix reuses the cache; a request for level 8
      // against a cached 7 forces a new geocode at the same spot.
      int toLevel = outer.locationRequest.getReGeoLevel();
      int lastLevel = (outer.service.lastLBSLocation == null)?0:(outer.service.lastLBSLocation.getReGeocodeLevel());
      if(toLevel == 0){
        toLevel = 5;
      }
      if(lastLevel == 0){
        lastLevel = 7;
      }
      final int lastToLevel = toLevel;
      
      // A new fix is built when there is no cache, when the position moved, or when the requested
      // level is finer than the level the cache was geocoded at.
      if (outer.service.lastLBSLocation == null || toLast != 0 || lastToLevel > lastLevel) {
        LBSLocation lbsLocation = new LBSLocation();
        lbsLocation.setLatitude(toLatitude);
        lbsLocation.setLongitude(toLongitude);
        lbsLocation.setAccuracy((float) toAccuracy);
        lbsLocation.setLocationtime(toLocationTime);
        lbsLocation.setLocalTime(System.currentTimeMillis());
        lbsLocation.setTime(toLocationTime);
        // Without an address, the listener gets the bare fix at once and nothing is geocoded.
        if (!outer.locationRequest.isNeedAddress()) {
          outer.listener.onLocationUpdate(lbsLocation);
        } else {
            // The caller's own request object is reused when present, so setLocation and
            // setBizType below change it.
            LBSLocationRequest sendRequest = null;
          if (outer.request == null) {
              sendRequest = new LBSLocationRequest();
          } else {
              sendRequest=outer.request;
          }
          // With a geocode listener, the location listener is told now; without one,
          // ReGeocodeCallback later hands it the geocoded cached fix instead.
          if (outer.reGeocodeListener != null) {
            outer.listener.onLocationUpdate(lbsLocation);
          }
          sendRequest.setLocation(lbsLocation);
          if (TextUtils.isEmpty(sendRequest.getBizType())){
              sendRequest.setBizType(outer.listener.getClass().getName());
          }
          outer.service.doReGeocode(sendRequest, outer.listener, outer.reGeocodeListener, true,"F",outer.isH5,outer.startTime,isCache);
        }
        // The new fix becomes the cache after geocoding is scheduled; ReGeocodeCallback writes
        // into whatever lastLBSLocation holds when it runs.
        outer.service.lastLBSLocation = lbsLocation;
        outer.service.getLastLocationTime = System.currentTimeMillis();
      } else {
        // Unchanged fix: the cached object is delivered again with a fresh local time, and
        // getLastLocationTime is left alone. The geocode listener gets the cached result, which is
        // null if that fix was never geocoded.
        outer.service.lastLBSLocation.setLocalTime(System.currentTimeMillis());
        outer.listener.onLocationUpdate(outer.service.lastLBSLocation);
        if (outer.reGeocodeListener != null){
          outer.reGeocodeListener.onReGeocoded(outer.service.lastLBSLocation.getReGeocodeResult());
        }
        LBSLogAgentUtil.newServiceLog(
                outer.appKey, 
                String.valueOf(System.currentTimeMillis()-outer.startTime), 
                "T",
                String.valueOf(outer.service.lastLBSLocation.getLatitude()), 
                String.valueOf(outer.service.lastLBSLocation.getLongitude()), 
                String.valueOf(outer.service.lastLBSLocation.getTime()), 
                String.valueOf(outer.service.lastLBSLocation.getAccuracy()), 
                isCache, 
                "", 
                "F",
                "T", 
                outer.isH5, 
                toIsOptimize?"T":"F", 
                "F", 
                outer.serviceType, 
                "rpcCache", 
                String.valueOf(toLevel), 
                outer.service.lastLBSLocation.getAdCode(), 
                String.valueOf(System.currentTimeMillis()-outer.startTime));
        LoggerFactory.getTraceLogger().info(LBSLocationManagerServiceImpl.TAG, "location not changed, using lastLBSLocation");
      }
    }
    
    /**
     * Returns 0 when both coordinates differ by less than 1e-6 degrees, otherwise 1; for example,
     * 30.0000005 against 30.0 with equal longitude gives 0.
     */
    private int isNear(double lastLat, double lastLon, double latitude, double longitude) {
      if(Math.abs(lastLat - latitude) < 0.000001 && Math.abs(lastLon - longitude) < 0.000001){
        return 0;
      }
      return 1;
    }
}
