/*
 * Works out the VM family once, in a static initializer, and exposes it through getVmType. The SDK
 * level picks Dalvik or ART, and anything outside the handled range falls back to ALL. Supported
 * devices are then checked for specific OS builds through system properties read by reflection,
 * which turn the result into AOC or Lemur.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

import android.os.Build;

import com.alipay.mobile.quinox.log.Log;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.AndroidVmType;

import java.lang.reflect.Method;

/**
 * Detects the Android VM type of the running device.
 */
public final class RuntimeCompat {

    /**
     * Starts as ALL and is assigned only by the static block, so every caller sees the same value.
     */
    private static AndroidVmType vmType = AndroidVmType.ALL;

    public static AndroidVmType getVmType() {
        return vmType;
    }

    static {
        boolean supported = true;
        vmType = AndroidVmType.ALL;
        int sdkInt = Build.VERSION.SDK_INT;
        // For example, SDK 19 with a VM version not starting with "2" gives Dalvik, SDK 23 gives
        // ART, and SDK 28 or anything below 8 gives ALL.
        if (sdkInt >= 8) {
            if (sdkInt >= 8 && sdkInt < 21) {
                String vm = System.getProperty("java.vm.version");
                if (!vm.startsWith("2")) {
                    vmType = AndroidVmType.Dalvik;
                } else {
                    supported = false;
                }
            } else if (sdkInt >= 21 && sdkInt <= 25) {
                vmType = AndroidVmType.ART;
            } else {
                supported = false;
            }
        } else {
            supported = false;
        }

        if (supported) {
            // Only a supported device is checked for these builds; AOC also needs the ART library,
            // otherwise the type becomes Lemur.
            if (isYunosOrLemur()) {
                if (isArtRuntimeLib()) {
                    vmType = AndroidVmType.AOC;
                } else {
                    vmType = AndroidVmType.Lemur;
                }
            }
            Log.i("Compat", "AndFix.Compat: checkSupportSDKVersion() && checkRuntimeSupport()=" + supported);
        } else {
            vmType = AndroidVmType.ALL;
        }
        Log.i("Compat", "AndFix.Compat: sAndroidVmType=" + vmType);
    }

    /**
     * did the yunos or lemur os
     * @return true for yunos/lemur, false for not
     */
    private static boolean isYunosOrLemur() {
        String yunosVersion = null;
        String vmName = null;
        try {
            // android.os.SystemProperties is a hidden class, so it is reached by reflection; any
            // failure leaves both values null and the method returns false.
            Class sysClass = Class.forName("android.os.SystemProperties");
            Method getMethed = sysClass.getMethod("get", String.class);
            yunosVersion = (String)getMethed.invoke(null, "ro.yunos.version");
            vmName = (String)getMethed.invoke(null, "java.vm.name");
        } catch (Exception exception) {
        }

        if ((vmName != null && vmName.toLowerCase().contains("lemur")) || (yunosVersion != null && yunosVersion.trim().length() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * did the ART lib
     * @return true for art lib
     */
    private static boolean isArtRuntimeLib() {
        boolean isArt = false;
        try {
            Class<?> systemPropertyClz = Class.forName("android.os.SystemProperties");

            Method getMethod = systemPropertyClz.getMethod("get", new Class[] { String.class });
            String runtimeLib = (String) getMethod.invoke(systemPropertyClz,
                new Object[] { "persist.sys.dalvik.vm.lib" });


            Log.d("Compat", "runtimeLib is " + runtimeLib);

            // The primary runtime-library property is checked first, and the second one only if
            // the first does not name libart.so; a reflection failure yields false.
            if (null != runtimeLib && "libart.so".equals(runtimeLib)) {
                isArt = true;
                return isArt;
            }


            runtimeLib = (String) getMethod.invoke(systemPropertyClz, new Object[] { "persist.sys.dalvik.vm.lib.2" });

            Log.d("Compat", "runtimeLib2 is " + runtimeLib);

            if (null != runtimeLib && "libart.so".equals(runtimeLib)) {
                isArt = true;
            }

        } catch (Exception exception) {
        }
        return isArt;
    }
}
