package com.alipay.mobile.quinox.utils;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * The C++ runtime libraries (gnustl_shared, stlport_shared) that bundles' native code needs:
 * loaded at start when the meta-data enable.gnustl.load / enable.stlport.load say so.
 */
public class STLLibUtil {

    public static boolean sEnableGnustl = false;
    public static boolean sEnableStlport = false;

    private static boolean sLoaded;

    /** The device's ABIs, then the given fall-backs, without repeats. */
    public static String[] getSupportCpuList(String... defaults) {
        List<String> list = new ArrayList<String>();
        String[] abis = Build.VERSION.SDK_INT >= 21 ? Build.SUPPORTED_ABIS : new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        if (abis != null) {
            for (String abi : abis) {
                if (abi != null && abi.length() > 0 && !list.contains(abi)) {
                    list.add(abi);
                }
            }
        }
        for (String abi : defaults) {
            if (!list.contains(abi)) {
                list.add(abi);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    private static void load(Context context) {
        if (sEnableGnustl) {
            loadOne("gnustl_shared");
        }
        if (sEnableStlport) {
            loadOne("stlport_shared");
        }
        sLoaded = true;
    }

    private static void loadOne(String name) {
        try {
            System.loadLibrary(name);
        } catch (Throwable t) {
            TraceLogger.w("STLLibUtil", "load " + name + " failed: " + t);
        }
    }

    public static void loadSTLSosInQuinoxProcess(Context context) {
        load(context);
    }

    /** After the bundle lib folder joined the class loader, a lib missing before may load now. */
    public static void loadSTLSosInQuinoxProcessAgain(Context context) {
        load(context);
    }

    public static void loadStlSosInOtherProcess(Context context) {
        if (!sLoaded) {
            load(context);
        }
    }
}
