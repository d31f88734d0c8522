/*
 * Tracks how long the process and the device stay alive and reports both together with the
 * foreground time. Time ticks, handled at most every 30 seconds, add the elapsed time to a
 * processAliveTime counter and store the current time under deviceAliveKey in a per-process
 * preferences file. deviceAliveKey embeds a start time kept in MonitorSPCache under rebootTimeKey.
 * onProcessAliveReport sums each deviceAliveTime entry as its last saved time minus the time in
 * its key. On a day's first report it clears the file, resets the foreground time and starts a new
 * key.
 */
package com.alipay.android.phone.mobilesdk.monitor.processalive;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.alipay.android.phone.mobilesdk.monitor.handlers.ClientAutoEventHandler;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.logmonitor.util.MonitorSPCache;
import com.alipay.mobile.monitor.api.MonitorFactory;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator.ProcessAliveReportDelegate;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator.TimeTickTriggerDelegate;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 进程时间心跳监听
 */
public class ProcessAliveMonitor implements ProcessAliveReportDelegate, TimeTickTriggerDelegate {

	/**保存的文件名*/
	private static final String prefsName = LoggerFactory.getProcessInfo().getProcessTag() + "_ProcessAliveMonitor";
	/**
	 * 处理tick time事件最短间隔
	 */
	private static final long tickInterval = TimeUnit.SECONDS.toMillis(30);
	/**心跳数据保存的key*/
	public String deviceAliveKey;
	/**重启时间的存储key*/
	public String rebootTimeKey;
	/**上次事件处理的时间*/
	private long lastTickTime;
	/**Context*/
	private Context context;
	
	/**
	 * deviceAliveKey is restored here from the stored reboot time, and renewed in
	 * onProcessAliveReport when onDayFirstly is true.
	 */
	public ProcessAliveMonitor(Context context) {
		String aliasName = LoggerFactory.getProcessInfo().getProcessAlias();
		this.context = context;
		this.rebootTimeKey = "deviceLogicRebootTime_" + aliasName;
		// A stored 0 means no start time exists yet, so the current time is stored and later
		// instances of this process reuse the same key.
		long rebootTime = MonitorSPCache.getInstance().getLong(rebootTimeKey, 0L);
		if (rebootTime == 0) {
			rebootTime = System.currentTimeMillis();
			MonitorSPCache.getInstance().putLong(rebootTimeKey, rebootTime);
		}
		this.deviceAliveKey = "deviceAliveTime" + rebootTime;
	}
	
	/**
	 * 保存心跳数据
	 */
	public final void saveAliveTime() {
		long currentTimeMillis = System.currentTimeMillis();
		// commit() writes synchronously, and each call overwrites the single value under
		// deviceAliveKey, so the file keeps only the latest tick for each key.
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
			.edit().putLong(deviceAliveKey, currentTimeMillis).commit();
	}
	@Override
	public Bundle onProcessAliveReport(String processName, Context processContext, long milestone, boolean onDayFirstly) {
		LoggerFactory.getTraceLogger().info("ProcessAliveMonitor", "onProcessAliveReport");
		Bundle ret = new Bundle();
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE); 
		Map<String, ?> all = sp.getAll();
		// 获取进程存活时间
		long processAliveTime = sp.getLong("processAliveTime", 0);
        long totalDeviceAliveTime = 0;
        if (all != null && all.size() > 0) {
        	// 历史心跳记录
			for (Map.Entry<String,?> entry : all.entrySet()) {
				try {
					String key = entry.getKey();
					
					if (key.startsWith("deviceAliveTime")){
						// 跳过key中的固定前缀,提取开机时间
						String rebootActionTime = key.substring("deviceAliveTime".length());
						// 提取设备开机时间
						long rebootTime = Long.parseLong(rebootActionTime);
						// Example: the key deviceAliveTime1000 with a saved value of 61000 adds
						// 60000 ms. A non-Long value or a non-numeric suffix throws, and that
						// entry is logged and skipped.
						long aliveTime = ((Long)entry.getValue()).longValue() - rebootTime;
						totalDeviceAliveTime += aliveTime;
					}
				} catch (Throwable e) {
					LoggerFactory.getTraceLogger().error("ProcessAliveMonitor", "onProcessAliveReport", e);
				}
			}
		}
		// 更新前台时间后从SP中获取然后写入bundle中
		ClientAutoEventHandler.getInstance();
		ClientAutoEventHandler.updateForegroundTimespan(false);
		long onForegroundTimespan = MonitorSPCache.getInstance().getLong("onForegroundTimespan", 0L);
		ret.putString("processAliveTime", String.valueOf(processAliveTime));
		ret.putString("deviceAliveTime", String.valueOf(totalDeviceAliveTime));
		ret.putString("foregroundTime", String.valueOf(onForegroundTimespan));
		// The totals are already copied into ret, so clearing here affects only the next report.
		if (onDayFirstly) {
			//第一次上报，清除之前的数据
			sp.edit().clear().commit();
			MonitorSPCache.getInstance().putLong("onForegroundTimespan", 0L);
			// 记录新一天的开机时间
			long rebootTime = System.currentTimeMillis();
			MonitorSPCache.getInstance().putLong(rebootTimeKey, rebootTime);
			// 生成新的key保存数据
			deviceAliveKey = "deviceAliveTime" + rebootTime;
		}
		return ret;
	}
	@Override
	public Object onTimeTickTrigger(String processName, Context processContext, long tickTime) {
		boolean isBoot = false;
		// 第一次tick无条件触发处理, 以进程启动时间为起点
		if (lastTickTime == 0) {
			// On the first tick, elapsed time is counted from the process launch time, so time
			// before the first tick is included. isBoot forces handling even when less than 30
			// seconds have passed.
			lastTickTime = MonitorFactory.getTimestampInfo().getProcessCurrentLaunchNaturalTime();
			isBoot = true;
		}
		long currentTickTime = System.currentTimeMillis();
		long elapsedTime =  currentTickTime - lastTickTime;
		if (isBoot || elapsedTime >= tickInterval) {
			// 更新心跳时间
			lastTickTime = currentTickTime;
			SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			long processTime = sp.getLong("processAliveTime", 0);
			// Example: with 120000 stored and 30500 ms elapsed, 150500 is written.
			sp.edit().putLong("processAliveTime", processTime + elapsedTime).commit();
			// 保存心跳数据
			saveAliveTime();
		}
		return null;
	}

}
