/*
 * Reports two failure counters read from MonitorSPCache as strings in a Bundle, and resets both to
 * zero on the first report of a day, so each report covers counts since the last reset.
 */
package com.alipay.android.phone.mobilesdk.monitor.processalive;

import android.content.Context;
import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.logmonitor.util.MonitorSPCache;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator.ProcessAliveReportDelegate;

/**
 * 网络环境监控
 */
public class NetworkStatusMonitor implements ProcessAliveReportDelegate{

	@Override
	public Bundle onProcessAliveReport(String processName, Context processContext, long deltaTime, boolean onDayFirstly) {
		LoggerFactory.getTraceLogger().info("NetworkStatusMonitor", "onProcessAliveReport");
		Bundle ret = new Bundle();
		
		int networkBindFailedCount = MonitorSPCache.getInstance().getInt("networkBindFailedCount");

		int networkDiagnoseFailedCount = MonitorSPCache.getInstance().getInt("networkDiagnoseFailedTag");

		ret.putString("bindFailCount", String.valueOf(networkBindFailedCount));		
		ret.putString("diagnoseFailCount", String.valueOf(networkDiagnoseFailedCount));	
		
		// The reset comes after the values are copied into ret, so the returned Bundle still holds
		// the counts from before the reset.
		if(onDayFirstly){
			MonitorSPCache.getInstance().putInt("networkBindFailedCount", 0);
			MonitorSPCache.getInstance().putInt("networkDiagnoseFailedTag", 0);
		}
		return ret;
	}

}
