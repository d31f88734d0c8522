package com.alipay.mobile.common.logging.strategy;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The log strategy per category, from the "LogStrategy" config: a JSON object of category to
 * {"level", "write", "threshold", "sendCondition": ["wifi", "mobile"], "uploadEvents": [...]}.
 */
public class LogStrategyManager {
    private static LogStrategyManager instance;
    public Context context;
    public final Map<String, LogStrategyInfo> strategyInfos = new ConcurrentHashMap<String, LogStrategyInfo>();
    private String loadedConfig;

    private LogStrategyManager(Context context) {
        this.context = context;
    }

    public static synchronized LogStrategyManager getInstance() {
        if (instance == null) {
            instance = new LogStrategyManager(LoggerFactory.getLogContext().getApplicationContext());
        }
        return instance;
    }

    public synchronized void loadStrategy() {
        String config = TianyanLoggingStatus.getConfigValueByKey("LogStrategy", null);
        if (config == null ? loadedConfig == null : config.equals(loadedConfig)) {
            return;
        }
        loadedConfig = config;
        strategyInfos.clear();
        if (config == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(config);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String category = keys.next();
                JSONObject item = json.getJSONObject(category);
                LogStrategyInfo info = new LogStrategyInfo();
                info.setLevel(item.optInt("level", -1));
                info.setWrite(item.optBoolean("write", true));
                info.setThreshold(item.optInt("threshold"));
                JSONArray send = item.optJSONArray("sendCondition");
                for (int i = 0; send != null && i < send.length(); i++) {
                    info.sendCondition.add(send.getString(i));
                }
                JSONArray events = item.optJSONArray("uploadEvents");
                for (int i = 0; events != null && i < events.length(); i++) {
                    info.uploadEvents.add(events.getString(i));
                }
                strategyInfos.put(category, info);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("LogStrategyManager", "loadStrategy: " + config, e);
        }
    }
}
