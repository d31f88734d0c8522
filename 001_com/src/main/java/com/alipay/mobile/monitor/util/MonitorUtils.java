package com.alipay.mobile.monitor.util;

import android.os.Build;
import android.text.TextUtils;

import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Map;

/**
 * Helpers of the monitor: background flags, config by device, map text and CPU temperature.
 */
public class MonitorUtils {

    /**
     * The four background flags (monitor, framework, strict, relaxed), each as yes or no, joined
     * by the separator: for ("1", "0", "-") "1-1-0-0".
     */
    public static String getBackgroundStatus(String yes, String no, String separator) {
        return concatArray(separator,
                TianyanLoggingStatus.isMonitorBackground() ? yes : no,
                TianyanLoggingStatus.isFrameworkBackground() ? yes : no,
                TianyanLoggingStatus.isStrictBackground() ? yes : no,
                TianyanLoggingStatus.isRelaxedBackground() ? yes : no);
    }

    /**
     * The config value for this device's brand ("key_<brand>"), else for its SDK level
     * ("key_<sdk>"), else of the key itself.
     */
    public static String getConfigValueByKeyOnBrandOrSDK(String key, String defValue) {
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        String value = TianyanLoggingStatus.getConfigValueByKey(key + "_" + brand, null);
        if (TextUtils.isEmpty(value)) {
            value = TianyanLoggingStatus.getConfigValueByKey(key + "_" + Build.VERSION.SDK_INT, null);
        }
        if (TextUtils.isEmpty(value)) {
            value = TianyanLoggingStatus.getConfigValueByKey(key, defValue);
        }
        return value;
    }

    /** "k1=v1, k2=v2" for (map, ", ", "="); empty for no map. */
    public static String serializeMap(Map<String, String> map, String separator, String keyValueSeparator) {
        StringBuilder sb = new StringBuilder();
        if (map == null) {
            return sb.toString();
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(entry.getKey()).append(keyValueSeparator).append(entry.getValue());
        }
        return sb.toString();
    }

    /** The items joined by the separator; null items are empty. */
    public static String concatArray(String separator, Object... items) {
        StringBuilder sb = new StringBuilder();
        if (items == null) {
            return sb.toString();
        }
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            if (items[i] != null) {
                sb.append(items[i]);
            }
        }
        return sb.toString();
    }

    /** The CPU temperature in degrees Celsius from the first thermal zone, or -1 if unknown. */
    public static int getCpuTemperature() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/sys/class/thermal/thermal_zone0/temp"));
            String line = reader.readLine();
            if (line == null) {
                return -1;
            }
            int value = Integer.parseInt(line.trim());
            // Some kernels give millidegrees.
            return value > 1000 ? value / 1000 : value;
        } catch (Throwable e) {
            return -1;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable e) {
                    // closed
                }
            }
        }
    }
}
