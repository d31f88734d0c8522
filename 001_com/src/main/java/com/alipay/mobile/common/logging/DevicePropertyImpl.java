package com.alipay.mobile.common.logging;

import android.os.Build;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.DeviceProperty;

import java.lang.reflect.Method;

/**
 * The maker ROM of the device, from the build fields and the ROM's system properties.
 */
public class DevicePropertyImpl implements DeviceProperty {

    private String romVersion;

    @Override
    public String getRomVersion() {
        if (romVersion == null) {
            String version = null;
            if (isXiaomiDevice()) {
                version = getSystemProperty("ro.miui.ui.version.name");
            } else if (Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
                version = getSystemProperty("ro.build.version.emui");
            } else if (isMeizuDevice()) {
                version = Build.DISPLAY;
            }
            if (TextUtils.isEmpty(version)) {
                version = Build.VERSION.INCREMENTAL;
            }
            romVersion = version == null ? "" : version;
        }
        return romVersion;
    }

    @Override
    public boolean isXiaomiDevice() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    @Override
    public boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    @Override
    public boolean isMeizuDevice() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Throwable e) {
            return null;
        }
    }
}
