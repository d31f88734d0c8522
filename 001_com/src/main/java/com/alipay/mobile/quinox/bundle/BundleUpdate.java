package com.alipay.mobile.quinox.bundle;

import android.content.Context;

import com.alipay.mobile.quinox.bundle.tools.BundleHelper;
import com.alipay.mobile.quinox.utils.StreamUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobile.quinox.utils.bytedata.ByteOrderDataUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The bundles updated over the APK's own (dynamic release), kept as keys "name@version" in
 * app_plugins/update.cfg. The recorded update set is also the combination that can be reused
 * after the APK itself is upgraded.
 */
public class BundleUpdate {

    private static final String TAG = "BundleUpdate";
    private static final String UPDATE_CFG = "update.cfg";

    private static File cfg(Context context) {
        return new File(context.getDir("plugins", Context.MODE_PRIVATE), UPDATE_CFG);
    }

    public static synchronized Set<String> getUpdateBundleKeys(Context context) {
        Set<String> keys = new HashSet<String>();
        File f = cfg(context);
        if (!f.exists()) {
            return keys;
        }
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(f));
            keys.addAll(Arrays.asList(ByteOrderDataUtil.readStringArray(in)));
        } catch (Throwable t) {
            TraceLogger.w(TAG, "read " + f + " failed", t);
        } finally {
            StreamUtil.closeSafely(in);
        }
        return keys;
    }

    public static synchronized void saveUpdateBundleKeys(Context context, Set<String> keys) {
        File f = cfg(context);
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(f));
            ByteOrderDataUtil.writeStringArray(out, keys == null ? new String[0] : keys.toArray(new String[keys.size()]));
        } catch (Throwable t) {
            TraceLogger.w(TAG, "write " + f + " failed", t);
        } finally {
            StreamUtil.closeSafely(out);
        }
    }

    public static Set<String> getUpdateBundleNames(Context context) {
        Set<String> names = new HashSet<String>();
        for (String key : getUpdateBundleKeys(context)) {
            names.add(BundleHelper.keyToName(key));
        }
        return names;
    }

    public static Set<String> getReusableBundleKeys(Context context) {
        return getUpdateBundleKeys(context);
    }

    /** Each combination maps bundle names to the version to reuse. */
    public static List<Map<String, String>> getReusableBundleCombinations(Context context) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Set<String> keys = getReusableBundleKeys(context);
        if (!keys.isEmpty()) {
            Map<String, String> combination = new HashMap<String, String>();
            for (String key : keys) {
                combination.put(BundleHelper.keyToName(key), BundleHelper.keyToVersion(key));
            }
            list.add(combination);
        }
        return list;
    }
}
