/*
 * Reports launch counts stored as Integer entries in a per-process preferences file. Each entry is
 * copied into the Bundle under its own key, and all entries are summed under __TOTAL__. On a day's
 * first report the file is cleared after the values are read.
 */
package com.alipay.android.phone.mobilesdk.monitor.processalive;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator.ProcessAliveReportDelegate;

import java.util.Map;

public class ProcessLaunchMonitor implements ProcessAliveReportDelegate {
	/**
	 * 保存的文件名
	 */
	public static final String launchPrefsName = LoggerFactory.getProcessInfo().getProcessTag() + "_ProcessLaunchMonitor";
	
	public Context context;
	
	public ProcessLaunchMonitor(Context context) {
		this.context = context;
	}

	@Override
	public Bundle onProcessAliveReport(String processName, Context processContext, long deltaTime, boolean onDayFirstly) {
		LoggerFactory.getTraceLogger().info("ProcessLaunchMonitor", "onProcessAliveReport");
		Bundle ret = new Bundle();
		SharedPreferences sp = context.getSharedPreferences(launchPrefsName, Context.MODE_PRIVATE); 
		Map<String, ?> all = sp.getAll();
		// 累加各项启动次数
        int total = 0;
        if (all != null && all.size() > 0) {
			for (Map.Entry<String,?> entry : all.entrySet()) {
				try {
					String key = entry.getKey();
					// A value that is not an Integer throws here, so it is logged and left out of
					// both the Bundle and the total.
					Integer value = (Integer)entry.getValue();
					total += value;
					ret.putString(key, String.valueOf(value));
				} catch (Throwable e) {
					LoggerFactory.getTraceLogger().error("ProcessLaunchMonitor", "onProcessAliveReport", e);
				}
			}
		}
        // __TOTAL__ is always present, and is 0 when the file is empty. Example: entries of 2 and
        // 3 give 5.
        ret.putString("__TOTAL__", String.valueOf(total));
		if (onDayFirstly) {
			//第一次上报，清除之前的数据
			sp.edit().clear().commit();
		}
		return ret;
	}

}
