/*
 * Checks on each time tick whether at least 3 hours have passed since the last report. If so, it
 * starts a ReporterRunnable thread that collects and sends the data. The last report time is
 * loaded from MonitorSPCache at construction and is updated by ReporterRunnable. reportPerformance
 * turns a map of named Bundles into extension parameters of one Performance record. It writes that
 * record to the monitor log, flushes and uploads the performance category, then logs a trace line
 * with values trimmed by FillBufferKeyValueHandler.
 */
package com.alipay.android.phone.mobilesdk.monitor.processalive;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.logmonitor.util.MonitorSPCache;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.common.logging.api.utils.LoggingUtils;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.common.logging.util.LoggingUtil.FillBufferHandler;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator.TimeTickTriggerDelegate;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ProcessDataReporter implements TimeTickTriggerDelegate  {
	/**
	 * 一天的时长, 用于判断是否是一天的第一次上报
	 */
	static final long dayLengthMs = TimeUnit.DAYS.toMillis(1);

	/**
	 * 默认每隔3小时尝试上报一次
	 */
	private static final long reportInterval = TimeUnit.HOURS.toMillis(3);
	/**
	 * 上次上报存活时间节点
	 */
	public long lastReportTime;
	
	/**
	 * 上次上报存活时间节点的存储key
	 */
	public String lastReportKey;

	/**
	 * 进程上下文
	 */
	Context context;

    private FillBufferHandler bufferHandler = new FillBufferKeyValueHandler(this);
		
	public ProcessDataReporter(Context context) {
		this.context = context;
		this.lastReportKey = "ProcessDataReporter_lastReportTime";
		// This is 0 when nothing is stored, so the first tick after a fresh install reports right
		// away.
		this.lastReportTime = MonitorSPCache.getInstance().getLong(lastReportKey, 0L);
	}
	
	/**
	 * 添加公共的扩展参数
	 */
	static void addCommonExtParams(Performance perf, long milestone) {
		// milestone is sent both as the raw millisecond number under deltaTime and in formatted
		// form under deltaTimeS.
		String deltaTimespan = LoggingUtil.formatTimespanToHHmmssSSS(milestone);
		LoggerFactory.getTraceLogger().info("ProcessDataReporter", "addCommonExtParams, deltaTime: " + deltaTimespan);
		perf.addExtParam("deltaTime", String.valueOf(milestone));
		perf.addExtParam("deltaTimeS", deltaTimespan);
		perf.addExtParam("modelID", Build.MODEL);
	}
	
	void reportPerformance( Map<String, Bundle> baseParamMap, Performance perf ) {
		boolean isNothing = true;  // 扩展参量是否为空
		for (Map.Entry<String, Bundle> entry : baseParamMap.entrySet()) {
			String subName = entry.getKey();
			Bundle extParams = entry.getValue();
			// Each non-empty Bundle becomes one extension parameter named by its map key, whose
			// value joins the Bundle's entries. Empty keys are skipped.
			if (extParams != null && extParams.size() != 0) { // 二级子项有参数
				StringBuilder strBuilder = new StringBuilder();
				for (String key : extParams.keySet()) {
					if (!TextUtils.isEmpty(key)) {
						String value = extParams.getString(key);
						LoggingUtils.convertExtParams2StringBuilder(strBuilder, key, value, strBuilder.length() > 0);
					}
				}
				if (strBuilder.length() != 0) { // strBuilder不为空
					perf.addExtParam(subName, strBuilder.toString());
					isNothing = false;
				}
			}
		}
		// If no Bundle produced any text, nothing is logged, flushed or uploaded.
		if(isNothing){
			LoggerFactory.getTraceLogger().warn("ProcessDataReporter", "extractParamsAndReportPerformance, isNothing");
			return;
		}
		// 开始记录监控点
		LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, perf);
		// 刷新性能日志
		LoggerFactory.getLogContext().flush(LogCategory.CATEGORY_PERFORMANCE, false);
		// 上传性能日志
		LoggerFactory.getLogContext().uploadAfterSync(LogCategory.CATEGORY_PERFORMANCE);
		// log for print
		StringBuilder sb = new StringBuilder("extractParamsAndReportPerformance, ");
		sb.append(perf.getSubType());
		LoggingUtil.fillBufferWithParams(sb, perf.getExtPramas(), bufferHandler);
		LoggerFactory.getTraceLogger().info("ProcessDataReporter", sb.toString());
	}

	@Override
	public Object onTimeTickTrigger(String processName, Context processContext, long tickTime) {
		long currentTimeMillis = System.currentTimeMillis();
		// Math.abs lets a clock that was set backwards also trigger a report once the gap reaches
		// 3 hours. Example: with the last report at 10:00, a tick at 12:59 is skipped and one at
		// 13:00 reports.
		long deltaTime = Math.abs(currentTimeMillis - this.lastReportTime);
		
		if (deltaTime < reportInterval) {
			return null;
		}
		
		// 异步执行耗时的数据收集上报任务, 防止阻塞调用线程
		new Thread(new ReporterRunnable(this, currentTimeMillis, deltaTime), "DataReporter").start();
		
		return null;
	}
	
}
