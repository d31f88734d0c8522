/*
 * Fills the preferences key LBS_LL_INFO with a time,latitude,longitude,accuracy string.
 * fetchProviderInfo fills it once, from the proxy's last known location or from a
 * shared-preferences copy of it. updateLBSLocation overwrites it with given coordinates, and both
 * go through buildLocationInfo. That helper formats the location. The exception is a location
 * older than PushLBSSetting.interval with no locate triggered within that interval, when
 * positiveLocate is set. In that case it requests fresh updates via triggerLocate, and the key
 * stays empty until PushLBSLocationListener writes it.
 */
package com.alipay.pushsdk.push.lbs;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationManagerProxy;
import com.alipay.pushsdk.util.NetworkHelper;
import com.alipay.pushsdk.util.PushPreferences;
import com.alipay.pushsdk.util.TimeUtils;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * 描述：LBS信息收集入口类
 *
 */
public class PushLBSProviderInfo {

	/**
	 * 收集location信息
	 * @param context
	 */
	public static void fetchProviderInfo(Context context) {
		String location = "";
		PushPreferences preferences = PushPreferences.getInstance(context);
		String prevLocation = preferences.getString3("LBS_LL_INFO");
		// Any non-empty stored value ends the call, so this method fills the key at most once;
		// later values come from updateLBSLocation or the listener.
		if (prevLocation != null && prevLocation.length() > 0) {
			LogUtil.d("fetchProviderInfo prevLoc=" + prevLocation);
			return;
		}
		// 通过 LBSLocationManagerProxy 获取
		LBSLocationManagerProxy proxy = LBSLocationManagerProxy.getInstance();
		LogUtil.d("fetchProviderInfo getLastKnownLocation will be called.");
		LBSLocation lbsLocation = proxy.getLastKnownLocation(context);
		
		if (null == lbsLocation) {
			// Rebuilds a location from another shared-preferences file. Missing keys give zero
			// coordinates and time 0, and a non-numeric stored string makes Double.parseDouble
			// throw out of this method.
			lbsLocation = new LBSLocation(new Location("fromMain"));
			// 读取SharePreference：mobilecommon_lbs_lastknownlocation
			SharedPreferences sharedPreferences = context.getSharedPreferences("mobilecommon_lbs_lastknownlocation", Context.MODE_MULTI_PROCESS);
			String latStr = sharedPreferences.getString("lastKnowLocationLatitude", "0");
			String lngStr = sharedPreferences.getString("lastKnowLocationLongitude","0");
			double lat = Double.parseDouble(latStr);
			double lng = Double.parseDouble(lngStr);
			long localTime = sharedPreferences.getLong("lastKnowLocationLocalTime", 0L);
			lbsLocation.setTime(localTime);
			lbsLocation.setLatitude(lat);
			lbsLocation.setLongitude(lng);
			LogUtil.d("getLastKnowLoc lastKnowLocationLocalTime:" + localTime
					+ " lastKnowLocationLatitude:" + lat
					+ " lastKnowLocationLongitude:" + lng);
		}
		if (null != lbsLocation) {
			location = buildLocationInfo(context, location, preferences,lbsLocation);
		} else {
			LogUtil.d("fetchProviderInfo getLastKnownLocation rtn null");
			if (PushLBSSetting.positiveLocate) {
				triggerLocate(context);
				preferences.putString3("LBS_TRIGGER_TIME", String.valueOf(System.currentTimeMillis()));
			}
		}
		// Stored even when empty, which is the result when buildLocationInfo triggered a locate
		// instead of formatting.
		preferences.putString3("LBS_LL_INFO", location);
		LogUtil.d("fetchProviderInfo loc=" + location);
	}

	// 校验lbs数据有效性，并保存lbs信息
	private static String buildLocationInfo(Context context,
			String location, PushPreferences preferences, LBSLocation aLocation) {
		long lbsTime = aLocation.getTime();
		long systemTime = System.currentTimeMillis();
		// Age of the location in milliseconds. The fallback's time of 0 makes this equal the
		// current epoch time, so that location counts as stale.
		long lbsDelta = systemTime - lbsTime;
		long expectLBSFreq = PushLBSSetting.interval;  //lbs采集频率
		LogUtil.d("fetchProviderInfo prevLBSTime=" + TimeUtils.formatTime(lbsTime)
				+ ", lbsDelta=" + lbsDelta + ", expectFreq=" + expectLBSFreq);
		if (lbsDelta > expectLBSFreq) {
			long prevLBSTriggerTime = 0L;
			String prevTrigerTimeStr = preferences.getString3("LBS_TRIGGER_TIME");
			if (!TextUtils.isEmpty(prevTrigerTimeStr)) {
				prevLBSTriggerTime = Long.parseLong(prevTrigerTimeStr);
			}
			// No stored trigger time counts as 0, so triggerDelta is then the current time.
			// Example with interval 300000: a fix 600000 ms old is stale. If the last trigger was
			// 120000 ms ago, that does not exceed the interval, so the stale fix is formatted
			// anyway.
			long triggerDelta = systemTime - prevLBSTriggerTime;
			LogUtil.d("fetchProviderInfo prevTriggerTime=" + TimeUtils.formatTime(prevLBSTriggerTime)
					+ ", triggerDelta=" + triggerDelta + ", expectFreq=" + expectLBSFreq);
			// triggerDelta:上次触发定位到现在的时间差
			// expectLBSFreq:定位间隔
			if (triggerDelta > expectLBSFreq) {
				// Returns the location argument unchanged, which is empty from both callers. The
				// recorded trigger time makes calls within the next interval format the stale fix
				// instead.
				if (PushLBSSetting.positiveLocate) {
					triggerLocate(context);
					preferences.putString3("LBS_TRIGGER_TIME",String.valueOf(systemTime));
				} else {
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append(String.valueOf(aLocation.getTime()))
									.append(",");
					stringBuffer.append(aLocation.getLatitude()).append(",");
					stringBuffer.append(aLocation.getLongitude()).append(",");
					stringBuffer.append(aLocation.getAccuracy());
					location = stringBuffer.toString();
				}
			} else {
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append(String.valueOf(aLocation.getTime())).append(",");
				stringBuffer.append(aLocation.getLatitude()).append(",");
				stringBuffer.append(aLocation.getLongitude()).append(",");
				stringBuffer.append(aLocation.getAccuracy());
				location = stringBuffer.toString();
			}
		} else {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(String.valueOf(aLocation.getTime())).append(",");
			stringBuffer.append(aLocation.getLatitude()).append(",");
			stringBuffer.append(aLocation.getLongitude()).append(",");
			stringBuffer.append(aLocation.getAccuracy());
			location = stringBuffer.toString();
		}
		return location;
	}

	/**
	 * 更新LBS位置信息
	 * @param context
	 * @param time
	 * @param lat
	 * @param lon
	 */
	public static void updateLBSLocation(Context context, long time, String lat,
										 String lon) {		
		String location = "";
		PushPreferences preferences = PushPreferences.getInstance(context);
		// Empty coordinates return early and leave the stored value as it was; non-numeric ones
		// make parseDouble throw.
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
			LogUtil.d("updateLBSLocation lat or lon is null");
			return;
		} else {
			LBSLocation lbsLocation = new LBSLocation(new Location("fromMain"));
			lbsLocation.setTime(time);
			double latDouble = Double.parseDouble(lat);
			double lngDouble = Double.parseDouble(lon);
			lbsLocation.setLatitude(latDouble);
			lbsLocation.setLongitude(lngDouble);
			LogUtil.d("updateLBSLocation time:" + time
					+ " lat:" + lat
					+ " lon:" + lon);

			// Accuracy is not set here, so the string carries whatever accuracy the new Location
			// holds.
			location = buildLocationInfo(context, location, preferences,lbsLocation);
			preferences.putString3("LBS_LL_INFO", location);
			LogUtil.d("updateLBSLocation loc=" + location);
		}
		return;
	}

	private static void triggerLocate(Context context) {
		// Without a network no request is made, yet both callers still record the trigger time, so
		// the next attempt waits a full interval.
		if (NetworkHelper.isNetworkAvailable(context)) {
			LBSLocationManagerProxy.getInstance().requestLocationUpdates(context,
					new PushLBSLocationListener(context));
			LogUtil.d("triggerLocateInfo isNetConnected.");
		} else {
			LogUtil.d("fetchProviderInfo isNetConnected is false and give up.");
		}
	}
}
