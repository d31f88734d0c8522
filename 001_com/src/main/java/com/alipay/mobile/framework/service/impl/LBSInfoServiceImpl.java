/*
 * Collects location data for callers in three ways. The first is the shared
 * LBSLocationManagerProxy, whose updates arrive through listener wrappers that turn each
 * LBSLocation into a Location. The second is the proxy's last known fix. The third, in
 * requestLBSInfoCompensate, is a LocateService RPC built from device identifiers and nearby cell
 * and Wi-Fi readings. buildGSMInfo, buildCDMAInfo and buildWifiInfo produce those readings, and
 * buildLocation and both wrapper classes reuse them. onCreate sets the context, the system
 * managers and the continuous-listener map, so it has to run before any other method.
 */
package com.alipay.mobile.framework.service.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationManagerProxy;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.LBSInfoService;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.map.model.WifiItemInfo;
import com.alipay.mobilelbs.common.service.facade.vo.CDMAInfo;
import com.alipay.mobilelbs.common.service.facade.vo.GSMInfo;
import com.alipay.mobilelbs.common.service.facade.vo.Location;
import com.alipay.mobilelbs.common.service.facade.vo.WifiInfo;
import com.alipay.mobilelbs.rpc.locate.LocateService;
import com.alipay.mobilelbs.rpc.locate.req.LocateRequest;
import com.alipay.mobilelbs.rpc.locate.resp.LocateResponse;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LBSInfoServiceImpl extends LBSInfoService {
	static String TAG = LBSInfoService.class.getSimpleName();
	private Context mContext;
	private TelephonyManager mTeleManager;
	private WifiManager mWifiManager;
	/**
	 * Maps each caller listener to the wrapper registered with the proxy for continuous updates,
	 * so that removal can hand the proxy that same wrapper object. Being a ConcurrentHashMap, it
	 * rejects null keys, which is why both continuous methods return early on a null listener.
	 */
	private Map<LBSInfoListener, LbsInfoListenerWrapper> mContinuousListenerMap;

	/**
	 * Returns at most one entry, for the serving CDMA cell. The list is empty when the phone
	 * reports no cell location or reports a GSM one.
	 */
	final List<CDMAInfo> buildCDMAInfo() {
        
	    List<CDMAInfo> ret = new ArrayList<CDMAInfo>();
	    
	    CellLocation location = mTeleManager.getCellLocation();
        if (location != null && location instanceof CdmaCellLocation) {
            CDMAInfo cdmaInfo = new CDMAInfo();
            CdmaCellLocation cl = (CdmaCellLocation)location;
            cdmaInfo.bsid = cl.getBaseStationId();
            cdmaInfo.nid = cl.getNetworkId();
            // rssi is set to -1 because CdmaCellLocation gives no signal strength.
            cdmaInfo.rssi = -1;
            cdmaInfo.sid = cl.getSystemId();
            
            ret.add(cdmaInfo);
        }
        return ret;
    }
	

	/**
	 * Lists the serving GSM cell first, if the current cell location is GSM, then every non-null
	 * neighbouring cell. All entries share the mcc and mnc parsed from the network operator
	 * string.
	 */
	final List<GSMInfo> buildGSMInfo() {		
		List<GSMInfo> ret = new ArrayList<GSMInfo>();
		
		String operator = mTeleManager.getNetworkOperator();

		int mcc = 0;
		int mnc = 0;
		
		// The operator string is three mcc digits followed by the mnc, so "31026" gives mcc 310
		// and mnc 26. An empty or shorter string leaves both at 0, and non-digit text makes
		// parseInt throw out of this method.
		if (!TextUtils.isEmpty(operator) && operator.length()>=5) {			
			mcc = Integer.parseInt(operator.substring(0,3));
			mnc = Integer.parseInt(operator.substring(3));
		}

		CellLocation location = mTeleManager.getCellLocation();		
		if (location != null && location instanceof GsmCellLocation) {
			GSMInfo gsmInfo = new GSMInfo();
			GsmCellLocation cl = (GsmCellLocation)location;
			gsmInfo.mnc = mnc;
			gsmInfo.mcc = mcc;
			gsmInfo.cid = cl.getCid();
			gsmInfo.lac = cl.getLac();
			gsmInfo.rssi = -1;

			ret.add(gsmInfo);
		}
		
		// Neighbour entries carry their own rssi, unlike the serving cell entry above.
		List<NeighboringCellInfo>neighboringCellInfos = mTeleManager.getNeighboringCellInfo();
		
		if (neighboringCellInfos != null) {			
			for (NeighboringCellInfo info : neighboringCellInfos) {
				if (info != null) {
					GSMInfo gsmInfo = new GSMInfo();
					gsmInfo.mnc = mnc;
					gsmInfo.mcc = mcc;		
					gsmInfo.lac = info.getLac();	
					gsmInfo.cid = info.getCid();	
					gsmInfo.rssi = info.getRssi();
					
					ret.add(gsmInfo);
				}
			}
		}
		
		return ret;
	}

	/**
	 * Copies the fix into a Location, or sets every coordinate field to zero when location is
	 * null, then attaches cell and Wi-Fi readings. The lock serialises calls to this method on the
	 * service instance.
	 */
	final  Location buildLocation(LBSLocation location) {
		synchronized (this) {
			Location ret = new Location();
			if (location != null) {
				ret.latitude = location.getLatitude();
				ret.longitude = location.getLongitude();
				ret.accuracy = location.getAccuracy();
				ret.altitude = location.getAltitude();
				ret.direction = location.getBearing();
				ret.speed = location.getSpeed();
				ret.extraInfos = new HashMap<String,String>();
				ret.extraInfos.put("time", Long.toString(location.getTime()));
			} else {
				ret.latitude = 0.0;
				ret.longitude = 0.0;
				ret.accuracy = 0.0;
				ret.altitude = 0.0;
				ret.direction = 0.0;
				ret.speed = 0.0;
			}
			
			// Each reading is gathered in its own try, so a failure such as a malformed operator
			// string leaves only that list unset and the Location is still returned.
			try {
				ret.gsmInfos = buildGSMInfo();
			} catch (Throwable e) {
			}
			
			try {
				ret.cdmaInfos = buildCDMAInfo();
			} catch (Throwable e) {
			}
			
			try {
				ret.wifiInfos = buildWifiInfo();
			} catch (Throwable e) {
			}
			return ret;
		}
	}
	
	/**
	 * The first entry is the connected network, or an entry with ssid and mac "no_connected_wifi"
	 * when there is none, followed by every scan result in the order returned. Unlike getWifiInfo,
	 * this method does not drop the connected network from the scan list, so it can appear twice.
	 * An exception stops the work but keeps entries already added, so the list is empty if reading
	 * the connection throws.
	 */
	final List<WifiInfo> buildWifiInfo() {
		LoggerFactory.getTraceLogger().info(TAG, "buildWifiInfo start");
		List<WifiInfo> ret = new ArrayList<WifiInfo>();

		try {
			WifiInfo wifiInfo = new WifiInfo();
			android.net.wifi.WifiInfo connectedWifiInfo =
					mWifiManager.getConnectionInfo();
			
			if (null != connectedWifiInfo) {
				wifiInfo.mac = connectedWifiInfo.getBSSID();
				wifiInfo.ssid = connectedWifiInfo.getSSID();
				wifiInfo.rssi = connectedWifiInfo.getRssi();
				LoggerFactory.getTraceLogger().info(TAG, "buildWifiInfo getConnectionInfo");
			}else {
				wifiInfo.ssid = "no_connected_wifi";
				wifiInfo.mac = "no_connected_wifi";
			}
			ret.add(wifiInfo);

			List<ScanResult> scanResults = mWifiManager.getScanResults();

			if (scanResults != null) {
				for (ScanResult info : scanResults) {
					WifiInfo wifiInfo2 = new WifiInfo();
					wifiInfo2.mac = info.BSSID;
					wifiInfo2.ssid = info.SSID;
					wifiInfo2.rssi = info.level;
					ret.add(wifiInfo2);
					LoggerFactory.getTraceLogger().info(TAG, "buildWifiInfo getScanResults wifiInfo.ssid = " + wifiInfo2.ssid);
				}
			}
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().info(TAG, "buildWifiInfo error = " + e);
		}
		LoggerFactory.getTraceLogger().info(TAG, "buildWifiInfo end ret.size = " + ret.size());

		return ret;
	}

	/**
	 * 获取安全组件的APDID
	 */
	private String getApdid() {
		// Stays empty when the security SDK has no token result.
		String apdid = "";
		APSecuritySdk.TokenResult tokenResult = APSecuritySdk.getInstance(mContext).getTokenResult();
		if (tokenResult != null) {
			apdid = tokenResult.apdid;
		}
		return apdid;
	}

	/**
	 * 获取MspTid
	 */
	private String getMspTid(){
		// Reaches the AppInfo singleton by reflection: getInstance is invoked statically, then
		// getMspTid is invoked on the instance. A missing class or method, or a null result whose
		// toString throws, ends in the catch and returns an empty string.
		try{
			String appInfo = "com.ali.user.mobile.info.AppInfo";
			Class<?> clz = Class.forName(appInfo);
			Method m = clz.getDeclaredMethod("getInstance");
			m.setAccessible(true);
			Object appInfoObj = m.invoke(null);
			Method n = clz.getDeclaredMethod("getMspTid");
			n.setAccessible(true);
			return n.invoke(appInfoObj).toString();
		}catch (Exception e){
			LoggerFactory.getTraceLogger().info(TAG,"getMspTid error "+e);
		}
		return "";
	}

	@Override
	public Location getLastKnownLBSInfo() {
		// Adds fresh cell and Wi-Fi readings to the proxy's cached fix; a null fix gives zero
		// coordinates.
		return buildLocation(LBSLocationManagerProxy.getInstance().
				getLastKnownLocation(mContext));
	}

	/**
	 * 查询wifi信息，包括连接着的
	 */
	@Override
	public List<WifiItemInfo> getWifiInfo(int num) {

		// Returns the connected network first, then scan results sorted in WifiItemInfo's natural
		// order, capped at num entries in total. The connected entry is added inside the scan try
		// block, so an exception there returns an empty or partly filled list.
		LoggerFactory.getTraceLogger().info(TAG, "getWifiInfo start");
		List<WifiItemInfo> ret = new ArrayList<WifiItemInfo>();
		WifiItemInfo wifiInfo = new WifiItemInfo();

		android.net.wifi.WifiInfo connectedWifiInfo = mWifiManager
				.getConnectionInfo();
		if (null != connectedWifiInfo) {
			try {
				// The placeholder is used when the device's own MAC reads as all zeros or the
				// active network is not Wi-Fi. A null MAC makes equals throw, which lands in the
				// catch with the same placeholder.
				if (connectedWifiInfo.getMacAddress().equals(
						"00:00:00:00:00:00")
						|| !isWifi()) {

					wifiInfo.setMac("no_connected_wifi");
					wifiInfo.setSsid("no_connected_wifi");
					LoggerFactory.getTraceLogger().info(TAG,
							"getWifiInfo no connectionInfo");
				} else {

					wifiInfo.setMac(connectedWifiInfo.getBSSID());
					wifiInfo.setSsid(connectedWifiInfo.getSSID());
					wifiInfo.setLevel(connectedWifiInfo.getRssi());
					LoggerFactory.getTraceLogger().info(TAG,
							"getWifiInfo has connectionInfo");
				}
			} catch (Exception e) {
				wifiInfo.setMac("no_connected_wifi");
				wifiInfo.setSsid("no_connected_wifi");
				LoggerFactory.getTraceLogger().info(TAG,
						"getWifiInfo connectionInfo error = "
								+ e.getMessage());
			}
		} else {
			wifiInfo.setMac("no_connected_wifi");
			wifiInfo.setSsid("no_connected_wifi");
		}

		List<WifiItemInfo> wifilist = new ArrayList<WifiItemInfo>();
		try {

			List<ScanResult> scanResults = mWifiManager.getScanResults();

			if (scanResults != null) {
				for (ScanResult info : scanResults) {
					// Skips the scan entry for the connected access point so it is not listed
					// twice. While the placeholder is in use, no BSSID matches it.
					if (wifiInfo.getMac().equals(info.BSSID)) {
						LoggerFactory
								.getTraceLogger()
								.info(TAG,
										"getWifiInfo this wifi is connected_wifi wifiInfo.mac = "
												+ info.BSSID);
					} else {
						WifiItemInfo wifiInfo1 = new WifiItemInfo();
						wifiInfo1.setMac(info.BSSID);
						wifiInfo1.setSsid(info.SSID);
						wifiInfo1.setLevel(info.level);
						wifilist.add(wifiInfo1);
						LoggerFactory.getTraceLogger().info(TAG,
								"getWifiInfo getScanResults wifiInfo.ssid = "
										+ wifiInfo1.getSsid());
					}
				}
			}

			// The order comes from WifiItemInfo's compareTo, so it decides which entries survive
			// the cap below.
			Collections.sort(wifilist);
			LoggerFactory.getTraceLogger().info(TAG,
					"getWifiInfo getScanResults order end ");
			for (WifiItemInfo tempwifiInfo : wifilist) {
				LoggerFactory.getTraceLogger().info(TAG,
						"ret wifi mac = " + tempwifiInfo.getMac()
								+ " | ssid = " + tempwifiInfo.getSsid()
								+ " | level = " + tempwifiInfo.getLevel());
			}

			// With 5 scan entries and num 10, 10 exceeds 6, so all six items are returned. With
			// num 3, the connected entry plus the first 2 sorted entries are returned. With num 1
			// or less, only the connected entry is returned.
			if (num > (wifilist.size() + 1)) {
				ret.add(wifiInfo);

				for (int i = 0; i < wifilist.size(); i++) {
					LoggerFactory.getTraceLogger().info(
							TAG,
							"wifilist count > ret.size wifi mac = "
									+ wifilist.get(i).getMac() + " | ssid = "
									+ wifilist.get(i).getSsid()
									+ " | level = "
									+ wifilist.get(i).getLevel());
					ret.add(wifilist.get(i));
				}
			} else {
				ret.add(wifiInfo);
				for (int i = 0; i < (num - 1); i++) {
					LoggerFactory.getTraceLogger().info(
							TAG,
							"wifilist count < ret.size wifi mac = "
									+ wifilist.get(i).getMac() + " | ssid = "
									+ wifilist.get(i).getSsid()
									+ " | level = "
									+ wifilist.get(i).getLevel());
					ret.add(wifilist.get(i));
				}
			}
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().info(TAG,
					"getWifiInfolist error = " + e.getMessage());
		}

		return ret;
	}

	/**
	 * 判断当前网络是否是WIFI
	 */
	public boolean isWifi() {
		// Returns false when there is no active network, when it is not Wi-Fi, or when the lookup
		// throws.
		try {
			ConnectivityManager manager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo accessNetwork = manager.getActiveNetworkInfo();
			if (accessNetwork == null) {
				return false;
			}
			int type = accessNetwork.getType();
			if (type == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
			return false;
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().info(TAG,
					"isWifi error = " + e.getMessage());
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// Every later method reads these fields, so a call made before onCreate finds them null.
		mContext = getMicroApplicationContext().getApplicationContext();
		mTeleManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		mContinuousListenerMap = new ConcurrentHashMap<LBSInfoListener, LbsInfoListenerWrapper>();
	}

	@Override
	protected void onDestroy(Bundle bundle) {
	}

	@Override
	public void removeLBSInfoUpdatesContinuous(LBSInfoListener listener) {
		if (listener == null){
			return;
		}
		
		// The proxy knows the stored wrapper, not the caller's listener, so the wrapper is looked
		// up before the map entry is removed.
		LbsInfoListenerWrapper listenerWraper = mContinuousListenerMap.get(listener);		
		LBSLocationManagerProxy.getInstance().removeUpdatesContinuous(mContext, listenerWraper);		
		mContinuousListenerMap.remove(listener);
	}
	
	@Deprecated
	@Override
	public void removeUpdates(LBSInfoListener listener) {
		
	}

	@Override
	public void requestLBSInfoCompensate(Context context,
			LBSInfoListener listener, int errorCode, String appKey) {
		//若在配置列表中，则跳过定位补偿		
		ConfigService configService = (ConfigService)
				LauncherApplicationAgent.getInstance().getMicroApplicationContext()
				.getExtServiceByInterface(ConfigService.class.getName());
		
		// Without ConfigService the request fails at once with code 0, the only code this method
		// ever reports to onGetLBSInfoFailed.
		if (configService == null) {
			if (listener != null) {
				listener.onGetLBSInfoFailed(0);
			}
			LoggerFactory.getTraceLogger().info(TAG, "ConfigService not found");
			return;
		}
		// The value is a '|'-separated list of error codes to skip. For example, "4|12" skips
		// errorCode 12 but lets 7 through, and an entry "1000" skips every code.
		String switchValue = configService.getConfig("switchKeyAndroidLocationCompensateSkip");
		LoggerFactory.getTraceLogger().info(TAG, "switchValue = " + switchValue);
		
		// A non-empty value replaces the fixed rule in the else branch, which skips codes 12, 4
		// and -1 and any call with a null listener. With a value set, a null listener still
		// reaches the lookup.
		if (!TextUtils.isEmpty(switchValue)) {			
			String[] skipCodes = switchValue.split("\\|");
						
			for (String code : skipCodes) {
				if (code.equals(String.valueOf(errorCode))
						|| "1000".equals(code)) {
					if (listener != null) {
						listener.onGetLBSInfoFailed(0);
					}
					LoggerFactory.getTraceLogger().info(TAG, "Location Compensate errorCode = " + errorCode);
					return;
				}
			}
		}
		else {
			//无配置则执行兼容性流程
			if (errorCode == 12
					|| errorCode == 4
					|| errorCode == -1
					|| null == listener) {
				if (null != listener) {
					listener.onGetLBSInfoFailed(0);
				}
				return;
			}
		}

		//只查询30秒查询一次，否则不予理睬
		final String LAST_LOCATION_COMPENSATE_TIME = "lastcompensatetime";
		// Rate limit: at most one lookup per 30 s; abs() also blocks calls when the clock has
		// moved back within that window. The time is stored below when a lookup goes ahead.
		long lastCompensateTime = context.getSharedPreferences("com.alipay.android.phone.mobilecommon",
				0).getLong(LAST_LOCATION_COMPENSATE_TIME, 0);
		long timespan = System.currentTimeMillis() - lastCompensateTime;
				
		LoggerFactory.getTraceLogger().info(TAG, "lastcompensatetime" + lastCompensateTime  + "timespan" + timespan);
		
		// A stored time of 0 means no lookup has run yet, so the first call is never blocked. A
		// lookup 20 s ago gives a timespan of 20000, which is refused.
		if (lastCompensateTime != 0 &&
				Math.abs(timespan) <= 30000L) {
			if (listener != null) {
				listener.onGetLBSInfoFailed(0);
			}
			LoggerFactory.getTraceLogger().info(TAG, "lastcompensatetime != 0 || Math.abs(timespan) <= 30 * 1000");
			return;
		}
		
		LoggerFactory.getTraceLogger().info(TAG, "requestLBSInfoCompensate");
		// The time is stored before the RPC, so a lookup that later fails still starts a new 30 s
		// window.
		context.getSharedPreferences("com.alipay.android.phone.mobilecommon", 0).edit()
				.putLong(LAST_LOCATION_COMPENSATE_TIME, System.currentTimeMillis()).apply();
		
		Performance mPerformance = new Performance();
		mPerformance.setSubType("SDK_LOCATION_COMPENSATE");
		mPerformance.setParam1("start");
		mPerformance.setParam2(String.valueOf(errorCode));
		LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, mPerformance);
		
		
		LocateService locateService = ((RpcService)getMicroApplicationContext().
				findServiceByInterface(RpcService.class.getName()))
				.getRpcProxy(LocateService.class);
		DeviceInfo deviceInfo = DeviceInfo.getInstance();
		
		LocateRequest req = new LocateRequest();
		req.appKey = appKey;
		req.utdid = deviceInfo.getmDid();
		// getApdid and getMspTid return empty strings when their sources are unavailable.
		req.apdid = getApdid();
		req.mspTid = getMspTid();
		req.imei = deviceInfo.getImei();
		req.imsi = deviceInfo.getImsi();
		req.cdmaInfos = buildCDMAInfo();
		req.gsmInfos = buildGSMInfo();
		req.wifiInfos = buildWifiInfo();
		
		//查询
		LocateResponse resp = null;
		try {
			// The RPC runs on the calling thread, and its returned response decides which callback
			// follows.
			resp = locateService.locate(req);
		} catch(RpcException e) {
			if (listener != null) {
				listener.onGetLBSInfoFailed(0);
			}
			LoggerFactory.getTraceLogger().info(TAG, "locateService.locate error = "+e.getMessage());
		}
		
		// Only a response with success set and statusCode 200 counts. Its coordinates, city, city
		// code and country go into a new Location that has no cell or Wi-Fi lists, and a success
		// monitor event is logged.
		if (resp != null && resp.success && resp.statusCode == 200) {			
			LoggerFactory.getTraceLogger().info(TAG, "geocode resp = "+resp.toString());
			
			Location geocodeResult = new Location();
			geocodeResult.latitude = resp.latitude;
			geocodeResult.longitude = resp.longitude;
			geocodeResult.accuracy = resp.accuracy;
			geocodeResult.city = resp.city;
			geocodeResult.cityCode = resp.cityCode;
			geocodeResult.country = resp.country;

			if (null != listener) {
				listener.onLBSInfoChanged(geocodeResult);				
			}
			
			Performance mPerformance2 = new Performance();
			mPerformance2.setSubType("SDK_LOCATION_COMPENSATE");
			mPerformance2.setParam1("success");
			mPerformance2.setParam2(String.valueOf(errorCode));
			LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, mPerformance2);
		}
		else {
			LoggerFactory.getTraceLogger().info(TAG, "resp = null");
			if (null != listener) {
				listener.onGetLBSInfoFailed(0);
			}
		}
	}
	
	@Override
	public void requestLBSInfoUpdates(LBSInfoListener listener) {		
		// This is a one-shot request, so the wrapper is not kept in the continuous map and
		// removeLBSInfoUpdatesContinuous does not see it.
		LbsInfoListenerWrapper	listenerWraper = new LbsInfoListenerWrapper(this,
				listener);		
		LBSLocationManagerProxy.getInstance().requestLocationUpdates(mContext, listenerWraper);		
	}
	
	@Override
	public void requestLBSInfoUpdatesContinuous(LBSInfoListener listener, long milliseconds,
			float distance) {
		if (listener == null){
			return;
		}
		
		LbsInfoListenerWrapper listenerWraper = new LbsInfoListenerWrapper(this,
				listener);
		
		// A second request with the same listener replaces the stored wrapper, and the earlier
		// one is unregistered from the proxy.
		LbsInfoListenerWrapper previousWraper = mContinuousListenerMap.put(listener, listenerWraper);
		if (previousWraper != null) {
			LBSLocationManagerProxy.getInstance().removeUpdatesContinuous(mContext, previousWraper);
		}
		LBSLocationManagerProxy.getInstance().requestLocationUpdatesContinuous(mContext, 
				false, milliseconds, distance, listenerWraper);
	}
		
	@Override
	public void upLoadLocation() {
	}

	@Override
	public void requestLBSInfoUpdatesEnhanceByIP(LBSInfoListener listener, String appKey) {
		// The wrapper passes on a fix if one arrives and otherwise falls back to an IP lookup made
		// with appKey.
		LbsEnhanceByIPInfoListenerWrapper ipwrapper = new LbsEnhanceByIPInfoListenerWrapper(this, listener, appKey);
		
		LBSLocationManagerProxy.getInstance().requestLocationUpdates(
				mContext, ipwrapper);
	}

}
