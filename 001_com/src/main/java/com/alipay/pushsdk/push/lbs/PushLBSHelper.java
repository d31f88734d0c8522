/*
 * Builds a comma-joined location text: getLBSInfo joins the location string stored in preferences
 * with a description of the connected Wi-Fi network and up to three other scanned networks,
 * strongest first. Wi-Fi data is gathered only when a WifiManager exists and reports Wi-Fi both
 * enabled and in the enabled state; otherwise only the location part is returned.
 */
package com.alipay.pushsdk.push.lbs;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.alipay.pushsdk.util.PushPreferences;
import com.alipay.pushsdk.util.log.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述：LBS数据提取
 */
public class PushLBSHelper {
	private WifiManager wifiManager;
	private Context context;

	public PushLBSHelper(Context context) {
		this.context = context;
	}

	// 对wifi的信息进行抓取
	private void collectWifiInfo(List<PushLBSWifiInfo> list, List<ScanResult> results) {
		// A null scan list leaves the list empty, and the sort then runs on an empty list. The
		// sort puts the highest level first, so -45 comes before -70.
		if (results != null) {
			LogUtil.d("getWifiInfo lastScanResult size=" + results.size());
			for (ScanResult scanResult : results) {
				PushLBSWifiInfo wifiInfo = new PushLBSWifiInfo();
				wifiInfo.ssid = scanResult.SSID;
				wifiInfo.bssid = scanResult.BSSID;
				wifiInfo.level = scanResult.level;
				list.add(wifiInfo);
			}
		}
		// 根据信号强度排序
		Collections.sort(list, new PushLBSWifiComparator(this));
	}
	
	//获取lbs信息
	public final String getLBSInfo()
	{
	    StringBuffer stringBuffer = new StringBuffer();
	    stringBuffer.append(getProviderInfo());
	    
	    String wiFiInfo = getWifiInfo();
	    // Empty Wi-Fi text adds no separator, so with Wi-Fi off the result is just the location
	    // part, for example 0,0.0,0.0,0.0.
	    if (!TextUtils.isEmpty(wiFiInfo)) {
    		stringBuffer.append(",");
    		stringBuffer.append(wiFiInfo);
	    }
	    	
	    String loc = stringBuffer.toString(); 
		LogUtil.d("getLBSInfo loc=" + loc);
	    return loc;
	}
	
	// 获取系统位置信息
	public final String getProviderInfo() {
		String loc = PushPreferences.getInstance(context).getString3("LBS_LL_INFO");
		// Fallback when nothing has been stored yet; its zero latitude makes
		// PushLBSValidator.parseLocation reject it.
		if (loc == null || loc.length() == 0) {
			loc = "0,0.0,0.0,0.0";
		}
		LogUtil.d("getProviderInfo location=" + loc);
		return loc;
	}

	/**
	 * 获取WiFi信息
	 * 需要判断WiFi状态
	 * @return WiFi信息字符
	 */
	public final String getWifiInfo() {
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		boolean condtion = true;
		if (wifiManager == null) {
			LogUtil.d("getWifiInfo mWifiManager is null.");
			return "";
		}
		// Both the enabled flag and the state are checked, and each failure is logged before the
		// empty result is returned.
		if (!wifiManager.isWifiEnabled()) {
			LogUtil.d("getWifiInfo wifi is not ENABLED.");
			condtion = false;
		}
		if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
			LogUtil.d("getWifiInfo wifiState is not WIFI_STATE_ENABLED.");
			condtion = false;
		}
		if (!condtion) {
			return "";
		}
		StringBuffer stringBuffer = new StringBuffer();
		PushLBSWifiInfo currWifiInfo = new PushLBSWifiInfo();
		WifiInfo connectionInfo = wifiManager.getConnectionInfo();
		if (connectionInfo != null) {
			currWifiInfo.bssid = connectionInfo.getBSSID();
			currWifiInfo.ssid = connectionInfo.getSSID();
			currWifiInfo.level = connectionInfo.getRssi();
		} else {
			currWifiInfo.ssid = "no_connected_wifi";
			currWifiInfo.bssid = "no_connected_wifi";
		}
		stringBuffer.append(currWifiInfo);
		List<PushLBSWifiInfo> wifiInfos = new ArrayList<PushLBSWifiInfo>();
		collectWifiInfo(wifiInfos, wifiManager.getScanResults()); // wifi信号中取3个最强单元
		// Scan entries with the connected BSSID are skipped, and count caps the rest at three.
		// With connected A and sorted scans A,B,C,D,E the output is A,B,C,D, and the loop breaks
		// after appending D.
		int count = 1;
		for (PushLBSWifiInfo wifiInfo : wifiInfos) {
			if (!TextUtils.equals(currWifiInfo.bssid, wifiInfo.bssid)) {
				stringBuffer.append(",");
				stringBuffer.append(wifiInfo.toString());
				if (count >= 3) {
					break;
				}
				count++;
			}
		}

		String wifiinfoStr = stringBuffer.toString();
		LogUtil.d("getWifiInfo wifiinfoStr=" + wifiinfoStr);
		return wifiinfoStr;
	}
}
