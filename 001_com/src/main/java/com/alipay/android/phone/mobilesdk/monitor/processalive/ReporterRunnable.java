/*
 * Runs one report cycle on its own thread. It decides whether this is the day's first report,
 * saves the new last report time, then asks ProcessAliveReportDispatcher for data. On a day's
 * first report it sends a ProcessDataOnlyOnce record. On every run it sends a ProcessDataMultiply
 * record, each through ProcessDataReporter.reportPerformance.
 */
package com.alipay.android.phone.mobilesdk.monitor.processalive;

import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.logmonitor.util.MonitorSPCache;
import com.alipay.tianyan.mobilesdk.ProcessAliveReportDispatcher;

import java.util.Map;

/**
 *  进程日志统计上报任务
 */
final class ReporterRunnable implements Runnable {
	final long startTime;
	final long deltaTime;
	final ProcessDataReporter reporter;
	
	ReporterRunnable(ProcessDataReporter reporter, long startTime, long deltaTime){
		this.reporter = reporter;
		this.startTime = startTime;
		this.deltaTime = deltaTime;
	}

	@Override
	public final void run() {
		// 是否是新的一天的第一次上报
		boolean isOnDayFirstly = true;
		
		// 是否是跨天了(上次上报的时间和本次上报的时间不在一天)
		long timeinstanceLast = reporter.lastReportTime/ProcessDataReporter.dayLengthMs;
		// Days are counted by integer division of epoch milliseconds by one day, so the boundary
		// falls at midnight UTC. Example: a last time of 86399999 is day 0 and a start of 86400000
		// is day 1, which makes this the first report of the day.
		long timeinstanceNow = this.startTime/ProcessDataReporter.dayLengthMs;
		if (timeinstanceNow == timeinstanceLast) {
			// 是同一天
			isOnDayFirstly = false;
		}
		/*-----------------更新上次上报时间-----------------*/
		// 记录上传时间
		reporter.lastReportTime = this.startTime;
		// 更新上次上报时间到本地
		MonitorSPCache.getInstance().putLong(reporter.lastReportKey, reporter.lastReportTime);
		/*-----------------收集需要上报的数据-----------------*/
		LoggerFactory.getTraceLogger().info("ProcessDataReporter", "onTimeTickTrigger, time to report, deltaTime: " + deltaTime + ", isOnDayFirstly: " + isOnDayFirstly);
		if (isOnDayFirstly) {
			// 每天仅上报一次的数据
			Map<String, Bundle> _fOnDayFirstlyReportMap = ProcessAliveReportDispatcher.onProcessAliveReport(
					true, reporter.context, deltaTime, true);
			if(_fOnDayFirstlyReportMap != null && _fOnDayFirstlyReportMap.size() != 0) {
				LoggerFactory.getTraceLogger().info("ProcessDataReporter", "reportOnDayFirstly");
				Performance perf = new Performance();
				perf.setSubType("ProcessDataOnlyOnce");
				ProcessDataReporter.addCommonExtParams(perf, deltaTime); //添加公共参数
				reporter.reportPerformance(_fOnDayFirstlyReportMap, perf);
			}
		}
		Map<String, Bundle> _multiplyReportMap = ProcessAliveReportDispatcher.onProcessAliveReport(
				false, reporter.context, deltaTime, isOnDayFirstly);
		if(_multiplyReportMap == null || _multiplyReportMap.size() == 0) {
			return;
		}
		LoggerFactory.getTraceLogger().info("ProcessDataReporter", "reportOnEverytime");
		Performance perf = new Performance();
		perf.setSubType("ProcessDataMultiply");
		ProcessDataReporter.addCommonExtParams(perf, deltaTime); //添加公共参数
		reporter.reportPerformance(_multiplyReportMap, perf);
	}
}
