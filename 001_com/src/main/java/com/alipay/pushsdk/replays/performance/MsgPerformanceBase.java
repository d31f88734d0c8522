/*
 * Base class for message performance records: an abstract subtype name, a tunnel ext param, and a
 * toString of subtype, param1 to param3 and key:value ext params, each followed by a space.
 */
package com.alipay.pushsdk.replays.performance;

import com.alipay.mobile.common.logging.api.monitor.Performance;

import java.util.Map;
import java.util.Set;

/**
 * 消息性能基类
 *
 * 功能简介：消息性能基类
 */
public abstract class MsgPerformanceBase extends Performance {

    /**
     * MsgRecorder copies this into the subtype before uploading.
     */
    public abstract String getSubTypeName();

    /**
     * 设置隧道号 1 amnet 0长连接
     */
    public final void setTunnel(int tunnel) {
        addExtParam("tunnel", String.valueOf(tunnel));
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getSubType()).append(" ");
        sb.append(getParam1()).append(" ");
        sb.append(getParam2()).append(" ");
        sb.append(getParam3()).append(" ");

        // A null ext map leaves only the subtype and the three params.
        Map<String, String> map = getExtPramas();
        if (map != null) {
            Set<String> set = map.keySet();
            for (String key : set) {
                String value = map.get(key);
                sb.append(key);
                sb.append(":");
                sb.append(value);
                sb.append(" ");
            }
        }
        return sb.toString();
    }
}
