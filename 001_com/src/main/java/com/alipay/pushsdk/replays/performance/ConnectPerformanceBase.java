/*
 * Base class for connection performance records. Subclasses supply the subtype name, and setTunnel
 * stores the tunnel as an ext param. report stamps the subtype, uploads to the monitor only when
 * asked, and always logs the toString form.
 */
package com.alipay.pushsdk.replays.performance;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.pushsdk.util.log.LogUtil;

import java.util.Map;
import java.util.Set;

/**
 * 连接性能基类
 * 
 * 功能简介：连接性能基类
 */
public abstract class ConnectPerformanceBase extends Performance {
	
    /**
     * 子类型名称
     */
    public abstract String getSubTypeName();
	
    /**
     * 设置隧道号 1 amnet 0长连接
     */
    public final void setTunnel(int tunnel) {
    	addExtParam("tunnel", String.valueOf(tunnel));
    }
    @Override
	public String toString() {
		// Prints subtype and param1 to param3, then each ext param as key:value, each followed by
		// a space. For example, subtype s, params a b c and tunnel 1 give "s a b c tunnel:1 ".
		StringBuilder sb = new StringBuilder();
		sb.append(getSubType()).append(" ");
		sb.append(getParam1()).append(" ");
		sb.append(getParam2()).append(" ");
		sb.append(getParam3()).append(" ");

		Map<String, String> map = getExtPramas();
		if (map != null) {
			Set<String> set = map.keySet();
			for (String key : set) {
				String value = map.get(key);
				sb.append(key + ":" + value + " ");
			}
		}
		return sb.toString();
	}
    
    /**
     * 设置子类型，按需上传到监控并打印日志
     */
    public final void report(boolean isBreak) {
    	// The subtype is set on every report, so callers never need to set it first.
    	setSubType(getSubTypeName());
    	if (isBreak) {
    		LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_NETWORK, this);
    	}
    	LogUtil.d("connect_replay " + toString());
    }

}
