package com.alipay.mobile.quinox.compat;

import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Class loader fixes: the plugin core dex (a path with "plugincore") goes behind the APK's own
 * dexes, so the APK's copies of shared classes win.
 */
public class ClassLoaderCompat {

    public static void movePluginCoreLast(ClassLoader loader) {
        if (!(loader instanceof dalvik.system.BaseDexClassLoader)) {
            return;
        }
        try {
            Object pathList = ReflectUtil.getFieldValue(dalvik.system.BaseDexClassLoader.class, loader, "pathList");
            Object[] elements = (Object[]) ReflectUtil.getFieldValue(pathList, "dexElements");
            List<Object> first = new ArrayList<Object>();
            List<Object> last = new ArrayList<Object>();
            for (Object e : elements) {
                (String.valueOf(e).toLowerCase().contains("plugincore") ? last : first).add(e);
            }
            if (last.isEmpty()) {
                return;
            }
            first.addAll(last);
            Object[] sorted = (Object[]) java.lang.reflect.Array.newInstance(elements.getClass().getComponentType(), elements.length);
            ReflectUtil.setFieldValue(pathList, "dexElements", first.toArray(sorted));
        } catch (Throwable t) {
            TraceLogger.w("ClassLoaderCompat", t);
        }
    }
}
