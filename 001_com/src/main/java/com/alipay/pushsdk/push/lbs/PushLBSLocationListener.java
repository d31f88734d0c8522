/*
 * Location callback that stores each update in preferences under LBS_LL_INFO as
 * time,latitude,longitude,accuracy. This is the layout that PushLBSHelper and PushLBSValidator
 * read back. A failure is only logged and leaves the stored value unchanged.
 */
package com.alipay.pushsdk.push.lbs;

import android.content.Context;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationListener;
import com.alipay.pushsdk.util.PushPreferences;
import com.alipay.pushsdk.util.TimeUtils;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * 描述：定位服务回调
 *
 */
public class PushLBSLocationListener implements LBSLocationListener { // 回调
	private static final String LOG_TAG = LogUtil.makeLogTag(PushLBSLocationListener.class);
	private Context context;
	public PushLBSLocationListener(Context context) {
		this.context = context;
	}

	//定位失败
	@Override
	public void onLocationFailed(int arg0) {
		LogUtil.d("onLocationFailed arg0=" + arg0);
	}
	
	//更新位置
	@Override
	public void onLocationUpdate(LBSLocation loc) {
		// A null update is ignored, keeping the previously stored location.
		if (null == loc) {
			LogUtil.LogOut(3, LOG_TAG, "onLocationUpdate loc=null");
			return;
		}
		StringBuffer stringBuffer = new StringBuffer(); // time,latitude,longitude,accuracy
		stringBuffer.append(String.valueOf(loc.getTime())).append(",");
		stringBuffer.append(loc.getLatitude()).append(",");
		stringBuffer.append(loc.getLongitude()).append(",");
		stringBuffer.append(loc.getAccuracy());
		String locStr = stringBuffer.toString();
		// Overwrites the previous value, including the empty string that fetchProviderInfo stores
		// when it triggers a locate.
		PushPreferences.getInstance(context).putString3("LBS_LL_INFO", locStr);
		LogUtil.LogOut(4, LOG_TAG, "onLocationUpdate locStr=" + locStr + ", time=" + TimeUtils.formatTime(loc.getTime()));
	}
}
