/*
 * Reports single funnel steps. Each call builds a Performance record with sub-type MainLinkFunnel,
 * the link ID in param1, the phase ID in param2 and "success" or "fail" in param3. It copies the
 * caller's extra map into ext params, sends the record to the monitor logger, and writes an info
 * trace. The singleton from getInstance holds no state, so calls are independent and need no
 * order; releaseInstance only drops the cached object. Unlike LinkRecord there is no rate limit,
 * so every call with non-empty IDs is reported.
 */
package com.alipay.mobile.performance.mainlink;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;

import java.util.Map;
import java.util.Map.Entry;

/**
 * 单例类
 * 业务方可以直接：MainLinkFunnelRecorder.getInstance().xxx
 * 此类是对一些业务漏斗进行打点，以传入的linkId和phaseId上报进入成功或失败
 */
public class MainLinkFunnelRecorder {

	public static final String TAG = MainLinkFunnelRecorder.class.getSimpleName();
	
	/**
	 * Read and written under the class lock; after releaseInstance the next getInstance creates a
	 * new object, while old references keep working because the class has no instance fields.
	 */
	private static MainLinkFunnelRecorder sInstance = null;
	
	
	private MainLinkFunnelRecorder(){}
	
	/**
	 * Get instance
	 */
	public static MainLinkFunnelRecorder getInstance(){
		synchronized (MainLinkFunnelRecorder.class) {
			if (sInstance == null) {	
				sInstance = new MainLinkFunnelRecorder();
			}
			return sInstance;
		}
	}
	
	/**
	 * 释放
	 */
	public static void releaseInstance(){
		synchronized (MainLinkFunnelRecorder.class) {
			sInstance = null;
		}
	}
	
	public void enterFunnelPhase(String linkId , String phaseId , Map<String, String> extParamMap){
        // An empty link or phase ID drops the event without any log.
        if(TextUtils.isEmpty(linkId) || TextUtils.isEmpty(phaseId)){
            return;
        }
		Performance performance = new Performance();
		performance.setSubType("MainLinkFunnel");
		performance.setParam1(linkId);
		performance.setParam2(phaseId);
		performance.setParam3("success");
		StringBuilder sb = new StringBuilder();
		// A null map adds no ext params; the trace line then ends with "params:" and nothing after
		// it.
		if(extParamMap != null){
			for (Entry<String, String> entry : extParamMap.entrySet()) {
				if(entry != null){
					performance.addExtParam(entry.getKey(), entry.getValue());
					// Each pair is followed by a caret, e.g. {from=home} gives "from=home^".
					sb.append(entry.getKey()).append("=").append(entry.getValue()).append("^");
				}
			}
		}
        LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, performance);
		LoggerFactory.getTraceLogger().info(TAG, "enterFunnelPhase linkId:" + linkId + " phaseId:" + phaseId + " params:" + sb.toString());
	}

	public void failEnteringFunnelPhase(String linkId , String phaseId , String failReason , Map<String, String> extParamMap){
        if(TextUtils.isEmpty(linkId) || TextUtils.isEmpty(phaseId)){
            return;
        }

		Performance performance = new Performance();
		performance.setSubType("MainLinkFunnel");
		performance.setParam1(linkId);
		performance.setParam2(phaseId);
		performance.setParam3("fail");
		StringBuilder sb = new StringBuilder();
		if(extParamMap != null){
			for (Entry<String, String> entry : extParamMap.entrySet()) {
				if(entry != null){
					performance.addExtParam(entry.getKey(), entry.getValue());
					sb.append(entry.getKey()).append("=").append(entry.getValue()).append("^");
				}
			}
		}
		// failReason is added under key_fail_reason without a null or empty check, and it does not
		// appear in the trace line.
		performance.addExtParam("key_fail_reason", failReason);
		LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, performance);
		LoggerFactory.getTraceLogger().info(TAG, "failFunnelPhase linkId:" + linkId + " phaseId:" + phaseId + " params:" + sb.toString());
	}
}
