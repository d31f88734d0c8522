/*
 * Serves device location for the framework in three ways: a cached last-known fix, one-shot and
 * continuous location requests through LBSLocationManagerProxy, and reverse geocoding run as a
 * ReGeocodeTask on the TaskScheduleService. The cached fix lives in lastLBSLocation, with its
 * refresh time in getLastLocationTime. Both are package-visible, and LocationDeliveryTask also
 * rewrites them while ReGeocodeCallback adds address data. onCreate sets context, which the
 * lookup, mock and debug checks use. Each request wraps the caller's listener, and the wrapper is
 * kept in one of two maps keyed by that listener so stopLocation can find and unregister it.
 */
package com.alipay.mobile.framework.service.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationManagerProxy;
import com.alipay.mobile.common.lbs.LBSLocationRequest;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.LBSLocationManagerService;
import com.alipay.mobile.framework.service.OnLBSLocationListener;
import com.alipay.mobile.framework.service.OnReGeocodeListener;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.map.model.geocode.ReGeocodeResult;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class LBSLocationManagerServiceImpl extends LBSLocationManagerService {
  /**
   * Shared log tag; the listener and task classes in this package log under it too.
   */
  static final String TAG = LBSLocationManagerService.class.getSimpleName();
  
  /**
   * 30 s window: a cached fix younger than this is returned as is, and a (0,0) cached fix blocks
   * fresh lookups for this long after it was first seen.
   */
  private static final long DEFAULT_LOCATION_INTERVAL = TimeUnit.SECONDS.toMillis(30);
  
  private static final String COUNTRY_CHANGE_BROADCAST_ACTION = "com.eg.android.alipay.mobile.common.lbs.countrychanged";

  Context context;

  /**
   * Wall-clock millis of the last cache refresh, set when the AMap client returns a fix and when
   * LocationDeliveryTask stores a new one; 0 until then.
   */
  long getLastLocationTime = 0;

  /**
   * Cached fix shared with LocationDeliveryTask and ReGeocodeCallback; null until the first
   * successful lookup, and reset to null when a fresh lookup yields nothing usable.
   */
  LBSLocation lastLBSLocation;
  
  /**
   * Time the current run of (0,0) cache hits began; 0 until the first one.
   */
  private long lastAmapErrorTime = 0;
  /**
   * Time the AMap client last returned no fix; lookups within 10 s of it return null without
   * creating a client.
   */
  private long lastAmapNullTime = 0;
  
  /**
   * Mock spec read once from the settings provider: null means not yet read, an empty string means
   * none. It stays null in non-debuggable builds, so isDebug() is queried again on each conversion
   * there.
   */
  private String mocklbs = null;
  
  private boolean isDebug = false;

  /**
   * One-shot wrappers keyed by the caller's listener; a second request with the same listener
   * replaces the entry, and the earlier wrapper can then no longer be reached through
   * stopLocation.
   */
  private Map<OnLBSLocationListener, com.alipay.mobile.common.lbs.LBSLocationListener> onceLocationListenerMap = new ConcurrentHashMap<OnLBSLocationListener, com.alipay.mobile.common.lbs.LBSLocationListener>();
  /**
   * Continuous wrappers, keyed and replaced the same way as the one-shot map.
   */
  private Map<OnLBSLocationListener, com.alipay.mobile.common.lbs.LBSLocationListener> keepLocationListenerMap = new ConcurrentHashMap<OnLBSLocationListener, com.alipay.mobile.common.lbs.LBSLocationListener>();

  /**
   * Read and cleared by the first one-shot request, so only that call passes true to
   * doRequestLocationUpdates; later one-shot calls pass false.
   */
  private boolean needAmapAddress = true;//是否需要高德地址解析

  /**
   * Returns the cached fix when it is under 30 s old and not (0,0). Otherwise it asks a throwaway
   * AMapLocationClient for its last known fix, converts it and caches it. Synchronized on the
   * service so the cache and throttle fields change together within this method.
   */
  private LBSLocation doGetLastKnownLocation(Context context) {
    synchronized (this) {
      if (context == null) {
        LoggerFactory.getTraceLogger().error(TAG, "getLastKnownLocation()#context == null");
        return null;
      }
      long start = System.currentTimeMillis();
      LoggerFactory.getTraceLogger().info(TAG, "getLastKnownLocation()#start");
      // abs keeps the age positive if the clock moved backwards; while getLastLocationTime is
      // still 0 the age is the whole epoch time, far above 30 s.
      long time = Math.abs(start - getLastLocationTime);
      if (lastLBSLocation != null) {
        if (time <= DEFAULT_LOCATION_INTERVAL) {
          if (lastLBSLocation != null) {
            LoggerFactory.getTraceLogger().info(
              TAG,
                "getLastKnownLocation#lastLatitude:" + lastLBSLocation.getLatitude() + "|lastLongitude:" + lastLBSLocation.getLongitude() + "|lastAccuracy:"
                    + lastLBSLocation.getAccuracy());
            
            ReGeocodeResult reGeocodeResult = lastLBSLocation.getReGeocodeResult();
            if (reGeocodeResult != null) {
              LoggerFactory.getTraceLogger().info(
                  TAG,
                  "alipay" + ":adcode:" + reGeocodeResult.getAdcode() + "|cityCode:" + reGeocodeResult.getCityCode() 
                  + "|country:" + reGeocodeResult.getCountry() + "|countryCode:" + reGeocodeResult.getCountryCode()
                  + "|province:" + reGeocodeResult.getProvince() + "|city:" + reGeocodeResult.getCity() 
                  + "|address:" + reGeocodeResult.getFormatAddress() + "|district:" + reGeocodeResult.getDistrict());                 
              if (reGeocodeResult.getStreetNumber() != null) {
                LoggerFactory.getTraceLogger().info(
                    TAG,
                    "alipay" + ":street:" + reGeocodeResult.getStreetNumber().getStreet());
              }
            }else{
              LoggerFactory.getTraceLogger().info(
                  TAG,
                  "amap" + ":adcode:" + lastLBSLocation.getAdCode() + "|cityCode:" + lastLBSLocation.getCityCode() 
                  + "|country:" + lastLBSLocation.getCountry()
                  + "|province:" + lastLBSLocation.getProvince() + "|city:" + lastLBSLocation.getCity() 
                  + "|address:" + lastLBSLocation.getAddress() + "|district:" + lastLBSLocation.getDistrict());
              LoggerFactory.getTraceLogger().info(
                  TAG,
                  "amap" + ":street:" + lastLBSLocation.getStreet());
              
            }
            
          }
          // Both coordinates within 0.000001 of zero is treated as bad data.
          if(Math.abs(lastLBSLocation.getLatitude()) < 0.000001 && Math.abs(lastLBSLocation.getLongitude()) < 0.000001){
            LoggerFactory.getTraceLogger().error(TAG, "getLastKnownLocation()#get location success, but data error!");
            long errorTime = System.currentTimeMillis();
            // Throttle for a (0,0) cache: the first hit records its time and returns null, and
            // later hits within 30 s of it also return null. After that the time is reset and the
            // code falls through to a fresh lookup. Example: hits at 0 s and 10 s return null; at
            // 35 s lastAmapErrorTime becomes 35 s and the AMap client is queried.
            if(lastAmapErrorTime == 0 || (errorTime - lastAmapErrorTime) < DEFAULT_LOCATION_INTERVAL){
              if(lastAmapErrorTime == 0){
                lastAmapErrorTime = errorTime;
              }
              return null;
            }
            lastAmapErrorTime = errorTime;
          }else{
            return lastLBSLocation;
          }
        }
      }

      if (context == null) {
        LoggerFactory.getTraceLogger().info(TAG, "getLastKnownLocation()#context is null!");
        return null;
      }
      AMapLocation aMapLocation;
      try {
        // Back-off after an empty AMap answer; lastAmapNullTime starts at 0, so the first call
        // passes.
        if (System.currentTimeMillis() - lastAmapNullTime < 10 * 1000) {
          LoggerFactory.getTraceLogger().error(TAG, "getLastKnownLocation()#error in 10s");
          return null;
        }
        LoggerFactory.getTraceLogger().info(TAG, "getLastKnownLocation()#timespan:" + time + "(ms)|getLastLocationtime:" + getLastLocationTime);
        // A new client is created for each lookup and destroyed after its single query.
        AMapLocationClient mLocationClient = new AMapLocationClient(context);

        aMapLocation = null;
        // The inner catch makes a throwing client count as an empty answer, which starts the 10 s
        // back-off.
        try{
          aMapLocation = mLocationClient.getLastKnownLocation();
        }catch(Throwable e){
          LoggerFactory.getTraceLogger().error(TAG, e);
        }
        if (aMapLocation != null) {
          // The refresh time moves only when AMap returns a fix, even if that fix is later
          // discarded as (0,0).
          getLastLocationTime = System.currentTimeMillis();
          LoggerFactory.getTraceLogger().info(TAG, "getLastKnownLocation#AmapLocation lastLatitude:" + aMapLocation.getLatitude() + "|lastLongitude:"
              + aMapLocation.getLongitude() + "|lastAccuracy:" + aMapLocation.getAccuracy());
        } else {
          lastAmapNullTime = System.currentTimeMillis();
        }
        mLocationClient.onDestroy();
        // When the position matches the cache within 1e-6 degrees on both axes, the cached object
        // is kept, so its reverse-geocode result and address survive; only its local time is
        // refreshed.
        if (aMapLocation != null && lastLBSLocation != null && (Math.abs(aMapLocation.getLatitude() - lastLBSLocation.getLatitude()) < 0.000001)
            && (Math.abs(aMapLocation.getLongitude() - lastLBSLocation.getLongitude()) < 0.000001)) {
          lastLBSLocation.setLocalTime(System.currentTimeMillis());
          return lastLBSLocation;
        }
        LoggerFactory.getTraceLogger().info(TAG, "getLastKnownLocation#mLocationClient.onDestroy()");
        // Clearing the cache first means convertLocation sees no previous fix and copies no
        // earlier ReGeocodeResult. An empty AMap answer also reaches this point, so the cache
        // becomes null.
        lastLBSLocation = null;
        lastLBSLocation = convertLocation(aMapLocation);

        // A converted fix at (0,0) is discarded, so the caller gets null.
        if (lastLBSLocation != null && (Math.abs(lastLBSLocation.getLatitude()) < 0.000001 && Math.abs(lastLBSLocation.getLongitude()) < 0.000001)) {
          lastLBSLocation = null;
        }

        if (lastLBSLocation != null) {
          LoggerFactory.getTraceLogger().info(
              TAG,
              "getLastKnownLocation#lastLatitude:" + lastLBSLocation.getLatitude() + "|lastLongitude:" + lastLBSLocation.getLongitude() + "|lastAccuracy:"
                  + lastLBSLocation.getAccuracy());
          if (lastLBSLocation.getReGeocodeResult() != null) {
            ReGeocodeResult reGeocodeResult = lastLBSLocation.getReGeocodeResult();
            LoggerFactory.getTraceLogger().info(
                TAG,
                "adcode:" + reGeocodeResult.getAdcode() + "|cityCode:" + reGeocodeResult.getCityCode() + "|country:" + reGeocodeResult.getCountry()
                    + "|countryCode:" + reGeocodeResult.getCountryCode() + "|province:" + reGeocodeResult.getProvince() + "|city:"
                    + reGeocodeResult.getCity() + "|district:" + reGeocodeResult.getDistrict() + "|address:" + reGeocodeResult.getFormatAddress());
          }
        }
      } catch (Throwable e) {
        // Failures are only logged; the method returns whatever lastLBSLocation holds at that
        // moment, possibly null.
        LoggerFactory.getTraceLogger().error(TAG, "getLastKnownLocation()#error:" + e);
      }
      long amapcoun = System.currentTimeMillis();
      LoggerFactory.getTraceLogger().info(TAG, "getLastKnownLocation()#from amapclient, cost time:" + (amapcoun - start) + "ms");
      return lastLBSLocation;
    }

  }

  /**
   * Routes a request. With a location listener, it starts a one-shot or continuous update wrapped
   * in a listener object. With only a geocode listener, it reverse-geocodes the request's own
   * location. With neither, nothing happens. Any throw is logged and swallowed, so callers get no
   * callback for it.
   */
  private void doLocationWithRequest(LBSLocationRequest request, OnLBSLocationListener listener, OnReGeocodeListener reGeocodeListener) {
    try {
        long startTime = System.currentTimeMillis();
        if (listener != null) {
          LBSLocationRequest locationRequest = request;
          // A null request runs on default settings, while the original null is still handed to
          // OnceLocationListener.
          if (locationRequest == null) {
                LoggerFactory.getTraceLogger().error(TAG, "request == null");
                locationRequest = new LBSLocationRequest();
            }
            // The biz type keys the logs and needOptimize; when it is empty, the listener's class
            // name is used instead.
            String appKey = locationRequest.getBizType();
            if (TextUtils.isEmpty(appKey)) {
                appKey = listener.getClass().getName();
            }
            // serviceType is only a log column: "2" when an address is wanted, "1" otherwise.
            String serviceType = "2";
            if (!locationRequest.isNeedAddress()) {
            serviceType = "1";
          }
            String isH5 = isH5(listener);
            if (locationRequest.isOnceLocation()) {
              LoggerFactory.getTraceLogger().info(
                    TAG,
                    appKey + "|" + locationRequest.getCacheTimeInterval() + "|" + locationRequest.getTimeOut() + "|" + locationRequest.isHighAccuracy() + "|" + locationRequest.isNeedSpeed());
              // the original request (possibly null) is kept separately for the reverse geocoding step
              OnceLocationListener onceLocationListener = new OnceLocationListener(this, listener.getClass().getName(), listener, appKey, startTime, isH5,
                  serviceType ,locationRequest, reGeocodeListener, request);
              onceLocationListenerMap.put(listener, onceLocationListener);
              if (needAmapAddress) {
                needAmapAddress = false;
                LBSLocationManagerProxy.getInstance().doRequestLocationUpdates(context, locationRequest.isHighAccuracy(), onceLocationListener,
                    locationRequest.getCacheTimeInterval(), locationRequest.getTimeOut(), true, appKey, locationRequest.isNeedSpeed(), isH5);
              } else {
                LBSLocationManagerProxy.getInstance().doRequestLocationUpdates(context, locationRequest.isHighAccuracy(), onceLocationListener,
                    locationRequest.getCacheTimeInterval(), locationRequest.getTimeOut(), false, appKey, locationRequest.isNeedSpeed(), isH5);
              }
            } else {
              LoggerFactory.getTraceLogger().info(TAG,
                  appKey + "|" + locationRequest.getCallbackInterval() + "|" + locationRequest.isHighAccuracy());
              KeepLocationListener keepLocationListener = new KeepLocationListener(this, listener.getClass().getName(), listener);
              keepLocationListenerMap.put(listener, keepLocationListener);
              // Continuous updates arrive through keepLocationListener at the request's callback
              // interval; this path does no geocoding and no optimization.
              LBSLocationManagerProxy.getInstance().requestLocationUpdatesContinuous(context, locationRequest.isHighAccuracy(), locationRequest.getCallbackInterval(), 0, keepLocationListener,
                  appKey, locationRequest.isNeedSpeed(), isH5);
            }
        } else if (reGeocodeListener != null) {
            // Pure reverse geocode: the H5 flag uses the same class-name test as isH5, hasLocated
            // is false, and the request's own location is geocoded. A request without a location
            // stops in doReGeocode with no callback.
            String appKey = "";
            if(reGeocodeListener!=null){
                appKey = reGeocodeListener.getClass().getName();
            }
            String isH5 = "F";
            if(!TextUtils.isEmpty(appKey)){
                if(appKey.contains("H5Location")){
                    isH5 = "T";
                }
            }
            String isRectify = "F";
            String isByCache = "";
          doReGeocode(request, null, reGeocodeListener, false,isRectify,isH5,startTime,isByCache);
        }
    } catch (Throwable e) {
      LoggerFactory.getTraceLogger().error(TAG, e);
    }
  }

  /**
   * "T" when the listener's class name contains "H5Location", otherwise "F", including for null;
   * the value only feeds service log columns.
   */
  private static String isH5(OnLBSLocationListener listener) {
    if(listener != null){
        if(listener.getClass().getName().contains("H5Location")){
            return "T";
        }
    }
    return "F";
  }

  /**
   * Schedules one ReGeocodeTask with zero delay under "regeocode_process". reverseStartTime marks
   * when locating ended, so logs can report reverseStartTime minus startTime as time spent
   * locating. A null request or location is logged and dropped without telling any listener.
   */
  final void doReGeocode(LBSLocationRequest request, OnLBSLocationListener listener, OnReGeocodeListener reGeocodeListener, boolean hasLocated,
        String isRectify,String isH5,long startTime,String isCache) {
    if (request == null || request.getLocation() == null) {
      LoggerFactory.getTraceLogger().error(TAG, "request == null || getLocation == null");
      return;
    }
    long reverseStartTime = System.currentTimeMillis();
    ((TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName()))
        .schedule(new ReGeocodeTask(this,request, reGeocodeListener, listener, hasLocated,reverseStartTime,startTime,isCache,isH5,isRectify), "regeocode_process", 0,
            TimeUnit.MILLISECONDS);
  }

  /**
   * Copies the AMap fields into a new LBSLocation, carries over the cached fix's reverse-geocode
   * result if a fix is cached, then applies debug mock overrides. A throw partway through is
   * logged, and the partly filled object is still returned.
   */
  private LBSLocation convertLocation(AMapLocation aMapLocation) {
    if (aMapLocation == null) {
      return null;
    }
    LBSLocation lbsLocation = new LBSLocation(aMapLocation);
    try {
      LoggerFactory.getTraceLogger().info(
        TAG,
        "convertLocation()#" + "Latitude:" + aMapLocation.getLatitude() + "|Longitude:" + aMapLocation.getLongitude() + "|Accuracy:"
            + aMapLocation.getAccuracy() + "|ExtrasInfo:" + aMapLocation.getExtras());
      lbsLocation.setLatitude(aMapLocation.getLatitude());
      lbsLocation.setLongitude(aMapLocation.getLongitude());
      lbsLocation.setAccuracy(aMapLocation.getAccuracy());
      lbsLocation.setLocationtime(aMapLocation.getTime());
      lbsLocation.setLocalTime(System.currentTimeMillis());
      lbsLocation.setCityCode(aMapLocation.getCityCode());
      lbsLocation.setCity(aMapLocation.getCity());
      lbsLocation.setCountry(aMapLocation.getCountry());
      lbsLocation.setAdCode(aMapLocation.getAdCode());
      lbsLocation.setProvince(aMapLocation.getProvince());
      lbsLocation.setAddress(aMapLocation.getAddress());
      lbsLocation.setDistrict(aMapLocation.getDistrict());
      lbsLocation.setStreet(aMapLocation.getStreet());
      lbsLocation.setSpeed(aMapLocation.getSpeed());
      if(lastLBSLocation != null){
        lbsLocation.setReGeocodeResult(lastLBSLocation.getReGeocodeResult());
      }
      // mockLocation changes lbsLocation in place, so its return value is not needed here.
      mockLocation(lbsLocation);
    } catch (Throwable e) {
      LoggerFactory.getTraceLogger().info(TAG, "convertLocation()#error:" + e);
    }
    return lbsLocation;
  }

  /**
   * Public entry for the cached fix; it returns null before onCreate, because context is still
   * null then.
   */
  @Override
  public LBSLocation getLastKnownLocation() {
    LBSLocation lbsLocation = doGetLastKnownLocation(context);
    return lbsLocation;
  }

  @Override
  public void locationWithRequest(LBSLocationRequest request, OnLBSLocationListener listener) {
    doLocationWithRequest(request, listener, null);
  }

  @Override
  public void locationWithRequest(LBSLocationRequest request, OnLBSLocationListener listener, OnReGeocodeListener reGeocodeListener) {
    doLocationWithRequest(request, listener, reGeocodeListener);
  }

  /**
   * Geocode-only overload: the null location listener sends doLocationWithRequest down the
   * reverse-geocode branch.
   */
  @Override
  public void locationWithRequest(LBSLocationRequest request, OnReGeocodeListener listener) {
    doLocationWithRequest(request, null, listener);
  }

  /**
   * The application context is taken here; the lookup, request and mock paths depend on it being
   * set.
   */
  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    context = LauncherApplicationAgent.getInstance().getApplicationContext();
  }

  /**
   * The one-shot map is checked first, so a listener registered both ways needs two calls: the
   * first removes its one-shot wrapper, the second its continuous one.
   */
  @Override
  public void stopLocation(OnLBSLocationListener listener) {
    com.alipay.mobile.common.lbs.LBSLocationListener locationListener = onceLocationListenerMap.get(listener);
    if (locationListener == null) {
      com.alipay.mobile.common.lbs.LBSLocationListener keepLocationListener = keepLocationListenerMap.get(listener);
      LBSLocationManagerProxy.getInstance().removeUpdatesContinuous(context, keepLocationListener);
      keepLocationListenerMap.remove(listener);
    } else {
      LBSLocationManagerProxy.getInstance().removeUpdates(context, locationListener);
      onceLocationListenerMap.remove(listener);
    }
  }

  /**
   * True only when config "locate_optimize_accuracy" parses as a float, the accuracy is strictly
   * greater than it, and bizType equals one entry of the comma-separated
   * "locate_optimize_bizList". Example: with threshold "100" and list "a,b", accuracy 150 with
   * bizType "b" gives true, while accuracy 100 gives false. A missing service, an empty or
   * unparsable threshold, or an empty list gives false.
   */
  final boolean needOptimize(float accuracy, String bizType) {
    ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
        .findServiceByInterface(ConfigService.class.getName());
    if (configService != null) {
      String accuracyConfig = configService.getConfig("locate_optimize_accuracy");
      LoggerFactory.getTraceLogger().info(TAG, "accuracyConfig:" + accuracyConfig);

      float accuracyFromConfig = 0;
      try {
        if (!TextUtils.isEmpty(accuracyConfig)) {
          accuracyFromConfig = Float.valueOf(accuracyConfig);
        } else {
          return  false;
        }
      } catch (Throwable e) {
        LoggerFactory.getTraceLogger().error(TAG, e);
        return false;
      }
      if (accuracy > accuracyFromConfig) {
        try {
          String bizTypes = configService.getConfig("locate_optimize_bizList");
          LoggerFactory.getTraceLogger().info(TAG, "bizConfig:" + bizTypes);
          if (!TextUtils.isEmpty(bizTypes)) {
            // Entries are not trimmed, so the list "a, b" matches "a" and " b" but not "b".
            String bizTypeArray[] = bizTypes.split(",");
            if (bizTypeArray != null) {
              for (int i = 0; i < bizTypeArray.length; i++) {
                if (TextUtils.equals(bizType, bizTypeArray[i])) {
                  return  true;
                }
              }
            }
          }
        } catch (Throwable e) {
          LoggerFactory.getTraceLogger().error(TAG, e);
        }
      }
    }
    return  false;
  }
  
  /**
   * Any failure while reading the package info counts as not debuggable.
   */
  private boolean isDebug(){
    int flags = 0;
    try {
      flags = context.getPackageManager().getApplicationInfo(context.getPackageName(), 16384).flags;
    } catch (Exception e) {
      LoggerFactory.getTraceLogger().info(TAG, "mock isDebug error "+e);
      return false;
    }
    return ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
  }

  /**
   * Only in debuggable builds, overrides fields of lbsLocation from a spec read once from a
   * settings content provider. The spec is '#'-separated key=value pairs: "latitude=30.5#city=X"
   * sets latitude 30.5 and city X. Unknown keys are ignored.
   */
  private LBSLocation mockLocation(LBSLocation lbsLocation) {
    if (lbsLocation == null) {
      return null;
    }
    try {
      if (mocklbs == null) {
        isDebug = isDebug();
      }
      if (!isDebug) {
        return lbsLocation;
      }
      // Reads column 0 of the first row once; when there is no row it stores "", so the provider
      // is not queried again.
      if (mocklbs == null) {
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.alipay.setting2/mocklbs"), null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
          cursor.moveToFirst();
          mocklbs = cursor.getString(0);
        } else {
          mocklbs = "";
        }
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }
      }
      if (TextUtils.isEmpty(mocklbs)) {
        return lbsLocation;
      }
      LoggerFactory.getTraceLogger().info(TAG, "mock lbs info="+mocklbs);
      String[] mocklbsinfos = mocklbs.split("#");
      if (mocklbsinfos != null && mocklbsinfos.length > 0) {
        for (int i = 0; i < mocklbsinfos.length; i++) {
          String[] mocklbsinfo = mocklbsinfos[i].split("=");
          if (mocklbsinfo != null && mocklbsinfo.length > 0) {
            // A key without '=' gets an empty value, and text after a second '=' is dropped, so
            // "address=a=b" sets the address to "a".
            if (mocklbsinfo.length == 1) {
              String[] padded = new String[2];
              padded[0] = mocklbsinfo[0];
              padded[1] = "";
              mocklbsinfo = padded;
            }
            if (TextUtils.equals(mocklbsinfo[0], "aoiname")) {
              lbsLocation.setAoiname(mocklbsinfo[1]);
            } else if (TextUtils.equals(mocklbsinfo[0], "latitude")) {
              // An empty or malformed number throws; the catch below stops processing there, and
              // entries already applied are kept.
              lbsLocation.setLatitude(Double.valueOf(mocklbsinfo[1]));
            } else if (TextUtils.equals(mocklbsinfo[0], "longitude")) {
              lbsLocation.setLongitude(Double.valueOf(mocklbsinfo[1]));
            } else if (TextUtils.equals(mocklbsinfo[0], "adCode")) {
              lbsLocation.setAdCode(mocklbsinfo[1]);
            } else if (TextUtils.equals(mocklbsinfo[0], "cityCode")) {
              lbsLocation.setCityCode(mocklbsinfo[1]);
            } else if (TextUtils.equals(mocklbsinfo[0], "province")) {
              lbsLocation.setProvince(mocklbsinfo[1]);
            } else if (TextUtils.equals(mocklbsinfo[0], "city")) {
              lbsLocation.setCity(mocklbsinfo[1]);
            } else if (TextUtils.equals(mocklbsinfo[0], "district")) {
              lbsLocation.setDistrict(mocklbsinfo[1]);
            } else if (TextUtils.equals(mocklbsinfo[0], "street")) {
              lbsLocation.setStreet(mocklbsinfo[1]);
            } else if (TextUtils.equals(mocklbsinfo[0], "address")) {
              lbsLocation.setAddress(mocklbsinfo[1]);
            } else if (TextUtils.equals(mocklbsinfo[0], "country")) {
              lbsLocation.setCountry(mocklbsinfo[1]);
            } else if (TextUtils.equals(mocklbsinfo[0], "accuracy")) {
              lbsLocation.setAccuracy(Float.valueOf(mocklbsinfo[1]));
            }
          }
        }
      }
    }catch(Throwable e) {
      LoggerFactory.getTraceLogger().info(TAG, "mock lbs error "+e);
    }
    return lbsLocation;
  }
}
