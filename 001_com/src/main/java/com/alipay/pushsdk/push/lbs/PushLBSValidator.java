/*
 * Checks parsed location and Wi-Fi strings and tracks the last accepted point in static fields.
 * needsUpload and checkDistance both parse a time,latitude,longitude,accuracy string and measure
 * the haversine distance from the stored point. Each replaces that point when the move reaches its
 * threshold, so the two calls share and advance the same state.
 */
package com.alipay.pushsdk.push.lbs;

import com.alipay.pushsdk.util.log.LogUtil;

/**
 * 描述：LBS：经度、纬度的校验；wifi数据的校验
 * 
 */
public class PushLBSValidator {
	private static final String LOG_TAG = LogUtil.makeLogTag(PushLBSValidator.class);
	/**
	 * These start at 0.0,0.0, so the first comparison measures from that point.
	 */
	private static long lastUploadTime = 0L;
	private static double lastLatitude = 0.0D;
	private static double lastLongitude = 0.0D;

	/**
	 * 根据经纬度计算两地距离
	 * @param lat1 纬度1
	 * @param lng1 经度1
	 * @param lat2 纬度2
	 * @param lng2 经度2
	 * @return 距离km
	 */
	private static double haversineDistance(double lat1, double lng1,
			double lat2, double lng2) {
		double radLat1 = toRadians(lat1);
		double radLat2 = toRadians(lat2);
		double radLng1 = toRadians(lng1);
		double radLng2 = toRadians(lng2);
		double a = Math.pow(Math.sin((radLat1 - radLat2) / 2.0D), 2.0D)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin((radLng1 - radLng2) / 2.0D), 2.0D);
		double finalDistance = 12756.274000000001 * Math.asin(Math.sqrt(a));
		return finalDistance;
	}

	private static double toRadians(double degree) {
		return degree * 3.141592653589793D / 180.0D;
	}

	// lbs更新距离校验
	public static int checkDistance(String locInfo, double distanceLimit) {
		long currTime = System.currentTimeMillis();
		double[] latlng = parseLocation(locInfo);
		if (latlng == null) {
			return -1;
		}
		long prevTime = lastUploadTime;
		double currLat = latlng[0];
		double currLng = latlng[1];
		double distance = haversineDistance(lastLatitude, lastLongitude,
				currLat, currLng);
		LogUtil.d("isNeedUpLoadNew interval=" + (currTime - prevTime)
				/ 1000L + "s, distance=" + distance + ", lastLatitude="
				+ lastLatitude + ", lastLongitude=" + lastLongitude);
		// Returns 1 and stores the point when the move reaches the limit, 0 otherwise, and -1 for
		// an unparseable string. The stored point is unchanged on 0 and -1.
		if (distance >= distanceLimit) {
			saveLastLocation(latlng);
			return 1;
		}
		return 0;
	}

	private static void saveLastLocation(double[] latlng) {
		lastLatitude = latlng[0];
		lastLongitude = latlng[1];
		lastUploadTime = System.currentTimeMillis();
	}
	
	// 判断wifi数据的有效性
	public static boolean isWifiInfoValid(String wifiInfo) {
		int valid = 0;
		String[] wifiInfoArr = wifiInfo.split(",");
		// Valid when there is more than one comma-separated entry or the text lacks the all-zero
		// BSSID; only a single entry containing it is rejected.
		if (wifiInfoArr.length > 1 || !wifiInfo.contains("00:00:00:00:00:00")) {
			valid = 1;
		} else if (LogUtil.canLog(3)) {
			LogUtil.LogOut(3, LOG_TAG, "checkWifiInfo: only DEFAULT_WIFI.");
		}
		return valid != 0;
	}

	// 判断是否需要push，并在push数据的时候记录时间
	public static int needsUpload(String locInfo) {
		int ret1 = 1;
		long currTime = System.currentTimeMillis();
		double[] latlng = parseLocation(locInfo);
		if (latlng == null) {
			ret1 = -1;
		} else {
			long prevTime = lastUploadTime;
			double currLat = latlng[0];
			double currLng = latlng[1];
			double distance = haversineDistance(lastLatitude, lastLongitude,
					currLat, currLng);
			if (LogUtil.canLog(3)) {
				LogUtil.LogOut(3, LOG_TAG, "isNeedUpLoad interval="
								+ (currTime - prevTime) / 1000L + "s, distance="
								+ distance + ", lastLatitude=" + lastLatitude
								+ ", lastLongitude=" + lastLongitude);
			}
			// Same rule as checkDistance, but with the limit fixed at 0.5 instead of a
			// distanceLimit argument.
			if (distance >= 0.5) {
				saveLastLocation(latlng);
			} else {
				ret1 = 0;
			}
		}
		return ret1;
	}

	// 校验经纬度数据有效性
	private static double[] parseLocation(String locInfo) {
		// Exactly four fields are required; the time and accuracy fields are not checked.
		String[] parts = locInfo.split(",");
		if (parts.length != 4) {
			if (LogUtil.canLog(3)) {
				LogUtil.LogOut(3, LOG_TAG, "parse format is invalid.");
			}
			return null;
		}
		Double latDouble = parseDouble(parts[1]);
		Double lngDouble = parseDouble(parts[2]);
		// Zero latitude or longitude is rejected along with unparseable values, so the default
		// 0,0.0,0.0,0.0 gives null. For example, 1000,30.5,120.1,10.0 gives {30.5, 120.1}.
		if ((latDouble == null) || (latDouble == 0.0D) || (lngDouble == null)
				|| (lngDouble == 0.0D)) {
			if (LogUtil.canLog(3)) {
				LogUtil.LogOut(3, LOG_TAG, "parse latitude or longitude is invalid.");
			}
			return null;
		}
		double[] lbsLLInfos = new double[2];
		lbsLLInfos[0] = latDouble;
		lbsLLInfos[1] = lngDouble;
		return lbsLLInfos;
	}

	/**
	 * Returns null instead of throwing for text that Double.parseDouble rejects.
	 */
	private static Double parseDouble(String val) {
		double tmp;
		try {
			tmp = Double.parseDouble(val);
		} catch (Exception e) {
			return null;
		}
		return tmp;
	}
}
