/*
 * Refreshes the stored foreground timespan on time ticks, at most once every 30 seconds.
 * lastTickTime lives only in memory and starts at 0, so the first tick after construction always
 * passes.
 */
package com.alipay.android.phone.mobilesdk.monitor.processalive;

import android.content.Context;

import com.alipay.android.phone.mobilesdk.monitor.handlers.ClientAutoEventHandler;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator.TimeTickTriggerDelegate;

import java.util.concurrent.TimeUnit;

/**
 * 主进程心跳监听
 */
public class MainProcessAlive implements TimeTickTriggerDelegate{
	/**
	 * 保持心跳的最小间隔(单位ms)
	 */
	private static final long alivePeriod = TimeUnit.SECONDS.toMillis(30);
	/**
	 * 上次事件的tick time
	 */
	private long lastTickTime;
	/**
	 * 主进程上下文
	 */
	private Context context;
	
	public MainProcessAlive(Context context) {
		this.context = context;
	}
	
	@Override
	public Object onTimeTickTrigger(String processName, Context processContext, long tickTime) {
		long currentTickTime = System.currentTimeMillis();
		// Uses wall-clock time, not the tickTime argument. Example: after an update, a tick 25
		// seconds later is dropped.
		if (currentTickTime - lastTickTime < alivePeriod) {
			// 最小心跳间隔
			return null;
		}
		// 更新心跳时间
		lastTickTime = currentTickTime;
		// 保存前台时间
		ClientAutoEventHandler.getInstance();
		ClientAutoEventHandler.updateForegroundTimespan(false);
		return null;
	}

}
