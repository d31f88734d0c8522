package com.alipay.mobile.common.logging.api.monitor;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * One power use: its cause, time, power and params. report() writes it to the monitor log's
 * "battery" category.
 */
public class BatteryModel {

    public BatteryID type;
    public long time;
    public long power;
    public String bundle;
    public String diagnose;
    public Map<String, String> params;

    public static BatteryModel obtain(BatteryID type, long time, String diagnose) {
        BatteryModel model = new BatteryModel();
        model.type = type;
        model.time = time;
        model.diagnose = diagnose;
        return model;
    }

    public void putParam(String key, String value) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put(key, value);
    }

    public void report() {
        LoggerFactory.getMonitorLogger().battery(this);
    }

    @Override
    public String toString() {
        return "BatteryModel{type=" + type + ", time=" + time + ", power=" + power + ", bundle=" + bundle
                + ", diagnose=" + diagnose + ", params=" + params + "}";
    }
}
