/*
 * Turns location requests and their results into telemetry records. notePowerConsume sends a
 * battery-monitor record for each location request or removal and returns the monitor's verdict.
 * newServiceLog and onceLocationLog both feed the private log method, which builds an
 * AP_LOCATION_PERFORMANCE behaviour event enriched with device state. Separate paths send a
 * performance-monitor record and a continuous-location summary event. The private helpers read
 * Wi-Fi details, location permission and foreground state from the launcher application context at
 * logging time, and each helper turns a failure into null or "F".
 */
package com.alipay.mobile.common.lbs;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.api.monitor.BatteryID;
import com.alipay.mobile.common.logging.api.monitor.BatteryModel;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.ui.ActivityHelper;
import com.alipay.mobile.monitor.api.MonitorFactory;
import com.amap.api.location.AMapLocationClientOption;

public class LBSLogAgentUtil {
    private static final String TAG = "LBSLogAgentUtil";
    /**
     * "T"/"F" flag strings reused for the authorizationStatus and isBackGround fields as well as
     * for power-related values.
     */
    private static final String POWER_TRUE = "T";
    private static final String POWER_FALSE = "F";
    /**
     * Unchecked exception with a fixed message; it inherits from IllegalMonitorStateException, so
     * a catch for that type also catches it.
     */
    public static class LBSRefusedByPowerException extends IllegalMonitorStateException{

        public LBSRefusedByPowerException() {
            super("LBS invoke refused by battery monitor");
        }
    }
    /**
     * 记录定位耗电
     * @param listener 定位监听
     * @param isRequest true:请求定位;false:移除定位
     * @param isOnce 是否单次定位
     * @param overTime 超时时间
     * @param cacheTime 缓存时间
     * @param bizType 业务类型
     * @param isGpsEnable 是否开启gps
     * @param needSpeed 是否需要速度
     * @param h5Flag h5标记
     * @param option 定位参数
     * @return 耗电监控的结果;出错时返回true
     */
	public static boolean notePowerConsume(LBSLocationListener listener,boolean isRequest, boolean isOnce, long overTime, long cacheTime,
                                         String bizType, boolean isGpsEnable, boolean needSpeed,
                                         String h5Flag, AMapLocationClientOption option) {
        try {
            // The invoker ID stays null when no listener is given, and the battery record is then
            // built without one.
            String originalInvokerID  = null;
            if(listener!=null){
                // A BaseLBSLocationListener reports the class it wraps through getListenerClass;
                // any other listener is identified by its own runtime class name.
                if(listener instanceof BaseLBSLocationListener){
                    originalInvokerID = ((BaseLBSLocationListener)listener).getListenerClass();
                }else{
                    originalInvokerID = listener.getClass().getName();
                }
                
            }
            // The record is obtained with a zero value; the details of the call are carried only
            // in the string params below.
            BatteryModel model = BatteryModel.obtain(BatteryID.LOCATION, 0L, originalInvokerID);
            model.putParam("from", "LBS");
            model.putParam("method", isRequest?"request":"remove");
            model.putParam("mode", isOnce?"once":"continius");
            model.putParam("overTime", String.valueOf(overTime));
            model.putParam("cacheTime", String.valueOf(cacheTime));
            model.putParam("bizType", bizType);
            model.putParam("gpsEnable", isGpsEnable?"T":"F");
            model.putParam("needSpeed", needSpeed?"T":"F");
            model.putParam("h5Flag", h5Flag);
            // String.valueOf turns a null option into the text "null" rather than throwing.
            model.putParam("option", String.valueOf(option));//可考虑拆开

			// The monitor's answer is returned unchanged, so the caller decides whether to go
			// ahead with the request.
			return MonitorFactory.getMonitorContext().notePowerConsume(model);
			
        } catch (Throwable e) {
        	LoggerFactory.getTraceLogger().error(TAG, e);
        }
        // Reached only when building or sending the record threw, so a failure in the monitor
        // never blocks the location call.
        return true;
    }    
    
    /**
     * 定位消耗logAgent
     * @param businessCaller 调用方
     * @param locatingInterval 单次会话定位消耗
     * @param isLocationSuccess 是否成功定位
     * @param latitude 纬度
     * @param longitude 经度
     * @param timestamp 时间戳
     * @param horizontalAccuracy 定位精度
     * @param locationmode 定位模式
     * @param errorCode 错误码
     * @param isContinuous 是否连续定位
     * @param reGeoCodeSuccess  是否逆地址编码成功
     * @param isH5 是否是h5
     * @param isRectify 是否纠偏
     * @param isCompensation 是否是模拟GPS定位
     * @param serviceType 服务类型
     * @param reGeoCodeMode 逆地址编码类型
     * @param reGeoCodeLevel 逆地址编码Level
     * @param reGeoCodeAdcode 逆地址编码AdCode
     * @param regeoCodeLocatingInterval 单次会话定位消耗(含逆地址编码)
     */
    public static void newServiceLog(String businessCaller, String locatingInterval, String isLocationSuccess, String latitude,String longitude,String timestamp,String horizontalAccuracy,
							    	String locationmode,String errorCode,String isContinuous,String reGeoCodeSuccess,String isH5,String isRectify,String isCompensation,
							    	String serviceType,String reGeoCodeMode,String reGeoCodeLevel,String reGeoCodeAdcode,String regeoCodeLocatingInterval) {
    		// Logs every call without filtering; any Throwable from building or sending the event
    		// is written to the trace log and swallowed.
    		try{
    			log(businessCaller, locatingInterval, isLocationSuccess, latitude,longitude,timestamp,horizontalAccuracy,locationmode,errorCode,
		    			isContinuous,reGeoCodeSuccess,isH5,isRectify,isCompensation,serviceType,reGeoCodeMode,reGeoCodeLevel,reGeoCodeAdcode,regeoCodeLocatingInterval);

    		}catch(Throwable e){
            	LoggerFactory.getTraceLogger().info(TAG, "behavorLog error = "+e);
            }
    }

    /**
     * 定位消耗logAgent
     * @param businessCaller 调用方
     * @param locatingInterval 单次会话定位消耗
     * @param isLocationSuccess 是否成功定位
     * @param latitude 纬度
     * @param longitude 经度
     * @param timestamp 时间戳
     * @param horizontalAccuracy 定位精度
     * @param locationmode 定位模式
     * @param errorCode 错误码
     * @param isContinuous 是否连续定位
     * @param reGeoCodeSuccess  是否逆地址编码成功
     * @param isH5 是否是h5
     * @param isRectify 是否纠偏
     * @param isCompensation 是否是模拟GPS定位
     * @param serviceType 服务类型
     * @param reGeoCodeMode 逆地址编码类型
     * @param hasGpsPermission 是否有gps权限
     * @param reGeoCodeLevel 逆地址编码Level
     * @param reGeoCodeAdcode 逆地址编码AdCode
     */
    public static void onceLocationLog(String businessCaller, String locatingInterval, String isLocationSuccess, String latitude,String longitude,String timestamp,String horizontalAccuracy,
			    	String locationmode,String errorCode,String isContinuous,String reGeoCodeSuccess,String isH5,String isRectify,String isCompensation,
			    	String serviceType,String reGeoCodeMode,boolean hasGpsPermission,String reGeoCodeLevel,String reGeoCodeAdcode) {
    	try{
    		if(!hasGpsPermission){//如果没有gps权限，不记录实时定位消耗
    			return;
    		}
    		// The event is sent only for serviceType "1", or for serviceType "2" when
    		// reGeoCodeMode is "amap" or "amapCache"; for example "2" with any other mode is
    		// dropped silently.
    		if(TextUtils.equals(serviceType, "1")||(TextUtils.equals(serviceType, "2")&&TextUtils.equals(reGeoCodeMode, "amap"))||(TextUtils.equals(serviceType, "2")&&TextUtils.equals(reGeoCodeMode, "amapCache"))){
    			// locatingInterval is passed for both interval arguments, so the range check in
    			// log applies the same value to both limits.
    			log(businessCaller, locatingInterval, isLocationSuccess, latitude,longitude,timestamp,horizontalAccuracy,locationmode,errorCode,
		    			isContinuous,reGeoCodeSuccess,isH5,isRectify,isCompensation,serviceType,reGeoCodeMode,reGeoCodeLevel,reGeoCodeAdcode,locatingInterval);
    		}
    			
    	}catch(Throwable e){
        	LoggerFactory.getTraceLogger().info(TAG, "behavorLog error = "+e);
        }
}
    /**
     * Builds the behaviour event; param2 carries the interval that includes reverse geocoding,
     * while the plain interval goes into an ext param.
     */
    private static void log(String businessCaller, String locatingInterval, String isLocationSuccess, String latitude,String longitude,String timestamp,String horizontalAccuracy,
	    	String locationmode,String errorCode,String isContinuous,String reGeoCodeSuccess,String isH5,String isRectify,String isCompensation,String serviceType,
	    	String reGeoCodeMode,String reGeoCodeLevel,String reGeoCodeAdcode,String regeoCodeLocatingInterval){
    	Behavor behavor = new Behavor();
		behavor.setSeedID("AP_LOCATION_PERFORMANCE");
		behavor.setBehaviourPro("LBS");
		behavor.setParam1(businessCaller);
		behavor.setParam2(regeoCodeLocatingInterval);//单次会话定位消耗
		behavor.setParam3(isLocationSuccess);
		behavor.addExtParam("latitude", latitude);
		behavor.addExtParam("longitude", longitude);
		behavor.addExtParam("timestamp", timestamp);
		behavor.addExtParam("horizontalAccuracy", horizontalAccuracy);
		behavor.addExtParam("locationmode", locationmode);
		behavor.addExtParam("errorCode", errorCode);//外部错误码
		behavor.addExtParam("iscontinius", isContinuous);
		// Reads the permission state at logging time, not at the time the location was taken.
		behavor.addExtParam("authorizationStatus",getLocationPermission());
		behavor.addExtParam("locatingInterval", locatingInterval);
		behavor.addExtParam("reGeoCodeSuccess", reGeoCodeSuccess);
		// The BSSID and SSID helpers return null when permissions are missing or the context is
		// unavailable, so these fields may be empty.
		behavor.addExtParam("bssid", getWifiAddress());
		behavor.addExtParam("ssid", getSsid());
		//错误码4表示超时
		if (TextUtils.equals(errorCode, "4")) {
            behavor.addExtParam("isTimeout","T") ;
        } else {
            behavor.addExtParam("isTimeout","F") ;
        }
		behavor.addExtParam("isH5", isH5);
		behavor.addExtParam("isRectify", isRectify);
		behavor.addExtParam("rssi", getRssi());
		behavor.addExtParam("isCompensation", isCompensation);
		behavor.addExtParam("serviceType", serviceType);
		// Read from ActivityHelper when the event is built, so it reflects the app state at
		// logging time.
		behavor.addExtParam("isBackGround",isBackground());
		//以下参数在逆地址时记录
		behavor.addExtParam("reGeoCodeMode", reGeoCodeMode);
		behavor.addExtParam("reGeoCodeLevel", reGeoCodeLevel);
		behavor.addExtParam("reGeoCodeAdcode", reGeoCodeAdcode);
		
		try {
			// When both intervals are present, both must parse and fall in range or the event is
			// dropped; when either is empty, the event is sent without any check.
			if (!TextUtils.isEmpty(locatingInterval) && !TextUtils.isEmpty(regeoCodeLocatingInterval)) {
				long time = Long.parseLong(locatingInterval);
				long timeRegeo = Long.parseLong(regeoCodeLocatingInterval);
				// The accepted ranges are 0 to 30999 ms for the plain interval and 0 to 75999 ms
				// with reverse geocoding. For example, "1200" and "3400" pass, while "40000" for
				// the plain interval is dropped. Non-numeric text makes parseLong throw, and the
				// catch below logs that and skips the event.
				if (time >= 0 && time < 31 * 1000 && timeRegeo >= 0 && timeRegeo < 76 * 1000) {
					LoggerFactory.getBehavorLogger().event(null, behavor);
				}
			} else {
				LoggerFactory.getBehavorLogger().event(null, behavor);
			}
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG, e);
		}

		// This trace line is written even when the event was filtered out or failed. It calls
		// getRssi and isBackground a second time, so the values may differ from those in the
		// event.
		LoggerFactory.getTraceLogger().info(TAG, "businessCaller:"+businessCaller+"|serviceType:"+serviceType+"|locationmode:"+locationmode+"|isLocationSuccess:"+isLocationSuccess+
				"|reGeoCodeMode:"+reGeoCodeMode+"|reGeoCodeSuccess:"+reGeoCodeSuccess+"|isH5:"+isH5+"|rssi:"+getRssi()+"|isRectify:"+
				isRectify+"|isBackGround:"+isBackground()+"|reGeoCodeLevel:"+reGeoCodeLevel+"|reGeoCodeAdcode:"+reGeoCodeAdcode+
				"|locatingInterval with regeocode:"+regeoCodeLocatingInterval+"(ms)|locatingInterval:"+locatingInterval+"(ms)");

    }
    
    /**
     * Sends a monitor performance record with only the caller, interval, result, coordinates,
     * mode, error code and continuity flag. Unlike log, it has no filtering and no Wi-Fi or
     * permission fields.
     */
    public static void performanceLog(String businessCaller, String locatingInterval, String isLocationSuccess, String latitude,String longitude,String timestamp,String horizontalAccuracy,
	    	String locationmode,String errorCode,String isContinuous ) {
    	try{
    		Performance performance = new Performance();
    		performance.setSubType("AP_LOCATION_PERFORMANCE");
    		performance.setParam1(businessCaller);
    		performance.setParam2(locatingInterval);
    		performance.setParam3(isLocationSuccess);
    		performance.addExtParam("latitude", latitude);
    		performance.addExtParam("longitude", longitude);
    		performance.addExtParam("timestamp", timestamp);
    		performance.addExtParam("horizontalAccuracy", horizontalAccuracy);
    		performance.addExtParam("locationmode", locationmode);
    		performance.addExtParam("errorCode", errorCode);
    		performance.addExtParam("iscontinius", isContinuous);
    		LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, performance);
    		
    	}catch(Throwable e){
        	LoggerFactory.getTraceLogger().info(TAG, "performanceLog error = "+e);
        }
    }
    
    /**
     * Summarises one continuous-location session as an LBS_CONTINUE behaviour event;
     * locatingRetDetail is stored as-is under "locations".
     */
    public static void continueLocationLog(String businessCaller, String serviceType,String locatingRet,String locatingRetDetail ,
    		String startTime, String endTime,String errorCode,String isH5) {

		try {
			Behavor behavor = new Behavor();
			behavor.setSeedID("LBS_CONTINUE");
			behavor.setBehaviourPro("LBS");
			behavor.setParam1(businessCaller);
			behavor.setParam2(serviceType);
			behavor.setParam3(locatingRet);
			behavor.addExtParam("locations", locatingRetDetail);
			behavor.addExtParam("authorizationStatus",getLocationPermission());
			behavor.addExtParam("startup_timestamp", startTime);
			behavor.addExtParam("end_timestamp", endTime);
			behavor.addExtParam("errorCode", errorCode);
			behavor.addExtParam("isH5", isH5);
			behavor.addExtParam("rssi", getRssi());
			behavor.addExtParam("bssid", getWifiAddress());
			behavor.addExtParam("isBackGround",isBackground());

			LoggerFactory.getBehavorLogger().event(null, behavor);
			// Runs after the event has been sent. If startTime or endTime is not numeric,
			// parseLong throws, this trace line is skipped and the catch logs the error, but the
			// event stays sent. For example, start "1000" and end "4500" give 3500ms.
			LoggerFactory.getTraceLogger().info(TAG, "businessCaller:"+businessCaller+"|startTime:"+startTime+"|endTime:"+endTime+"|isLocationSuccess:"+locatingRet+
					"|isH5:"+isH5+"|bssid:"+getWifiAddress()+"|rssi:"+getRssi()+"|isBackGround:"+
					isBackground()+"|result:"+locatingRetDetail+"|locationInterval:"+(Long.parseLong(endTime) - Long.parseLong(startTime))+"ms");
			
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().info(TAG, "behavorLog error = "+e);
		}

	}
    
    /**
     * Returns the BSSID of the current Wi-Fi connection. It returns null when there is no
     * application context, no Wi-Fi manager, a required permission is missing, or anything throws.
     */
    private static String getWifiAddress() {
        try {
        	Application application = LauncherApplicationAgent.getInstance().getApplicationContext();
        	if(application==null){
        		return null;
        	}
			// Runtime permissions exist only from API 23 on; below that, the check is skipped and
			// the connection info is read directly.
			if(Build.VERSION.SDK_INT >= 23) {
				int granted = ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_NETWORK_STATE);
				int grantedInternet= ContextCompat.checkSelfPermission(application, Manifest.permission.INTERNET);
				if(granted == PackageManager.PERMISSION_DENIED || grantedInternet == PackageManager.PERMISSION_DENIED) {
					LoggerFactory.getTraceLogger().error(TAG, "ACCESS_NETWORK_STATE PERMISSION_DENIED || INTERNET PERMISSION_DENIED");
					return null;
				}
			}
        	
        	WifiManager wifiManager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        	if(wifiManager==null){
        		return null;
        	}
        	return wifiManager.getConnectionInfo().getBSSID();
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG, e);
			return null;
		}
    }
    
    /**
     * Same guard sequence as getWifiAddress, but it reads the SSID of the current connection.
     */
    private static String getSsid() {
        try {
            Application application = LauncherApplicationAgent.getInstance().getApplicationContext();
            if(application==null){
                return null;
            }
			if(Build.VERSION.SDK_INT >= 23) {
                int granted = ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_NETWORK_STATE);
                int grantedInternet= ContextCompat.checkSelfPermission(application, Manifest.permission.INTERNET);
                if(granted == PackageManager.PERMISSION_DENIED || grantedInternet == PackageManager.PERMISSION_DENIED) {
                    LoggerFactory.getTraceLogger().error(TAG, "ACCESS_NETWORK_STATE PERMISSION_DENIED || INTERNET PERMISSION_DENIED");
                    return null;
                }
            }
            
            WifiManager wifiManager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
            if(wifiManager==null){
                return null;
            }
            // String.valueOf means a null SSID comes back as the text "null", not as null.
            return String.valueOf(wifiManager.getConnectionInfo().getSSID());
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
            return null;
        }
    }
    
    /**
     * Same guard sequence as getWifiAddress; the integer RSSI of the current connection is
     * returned as decimal text, for example -55 becomes "-55".
     */
    private static String getRssi() {
        try {
            Application application = LauncherApplicationAgent.getInstance().getApplicationContext();
            if(application==null){
                return null;
            }
			if(Build.VERSION.SDK_INT >= 23) {
                int granted = ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_NETWORK_STATE);
                int grantedInternet= ContextCompat.checkSelfPermission(application, Manifest.permission.INTERNET);
                if(granted == PackageManager.PERMISSION_DENIED || grantedInternet == PackageManager.PERMISSION_DENIED) {
                    LoggerFactory.getTraceLogger().error(TAG, "ACCESS_NETWORK_STATE PERMISSION_DENIED || INTERNET PERMISSION_DENIED");
                    return null;
                }
            }
			
			WifiManager wifiManager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
			if(wifiManager==null){
				return null;
			}
			return String.valueOf(wifiManager.getConnectionInfo().getRssi()); 
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG, e);
			return null;
		}
    }
    
    /**
     * Returns "T" or "F". It returns "F" when there is no context or anything throws.
     */
    private static String getLocationPermission() {
        try {
        	Application application = LauncherApplicationAgent.getInstance().getApplicationContext();
        	if(application==null){
        		return POWER_FALSE;
        	}
			// On API 23 and above, only the coarse-location grant is checked; whether a location
			// provider is enabled is not considered.
			if(Build.VERSION.SDK_INT >= 23) {
				int granted = ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_COARSE_LOCATION);
				if(granted == PackageManager.PERMISSION_GRANTED) {
					return POWER_TRUE;
				} else {
					return POWER_FALSE;
				}
			}
			// Below API 23, the answer depends on whether the GPS or network location provider is
			// enabled, not on a permission grant.
			if(!isOpenLocService()){
				return POWER_FALSE;
			}
			return POWER_TRUE;
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG, e);
			return POWER_FALSE;
		}
    }

    /**
     * True if either the GPS provider or the network provider is enabled; a null LocationManager
     * gives false. It reads the context without a null check, and any exception reaches
     * getLocationPermission, which catches it and returns "F".
     */
    private static boolean isOpenLocService() {
    	
		LocationManager locationManager = (LocationManager) LauncherApplicationAgent.getInstance().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);  
		
		boolean gps = false;  
		boolean network = false;  
		
		if (locationManager != null) {  
			gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);  
			
			network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);  
		}  
		if (gps || network) {  
			return true;  
		}  
		
		return false;  
    }
    
    /**
     * Maps ActivityHelper's background flag to the shared "T"/"F" strings.
     */
    private static String isBackground() {
        if(ActivityHelper.isBackgroundRunning()) {
            return POWER_TRUE;
        }
        return POWER_FALSE;
    }
    
    
}
