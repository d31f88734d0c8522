package com.alipay.mobile.common.logging.api;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Hardware facts of the device.
 */
public class DeviceHWInfo {

    private static int sCores = -1;

    /** The CPU cores listed in /sys/devices/system/cpu (cpu0, cpu1 ...), else what the VM sees. */
    public static int getNumberOfCPUCores() {
        if (sCores > 0) {
            return sCores;
        }
        int cores = 0;
        try {
            final Pattern pattern = Pattern.compile("cpu[0-9]+");
            File[] files = new File("/sys/devices/system/cpu/").listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return pattern.matcher(file.getName()).matches();
                }
            });
            if (files != null) {
                cores = files.length;
            }
        } catch (Throwable e) {
            cores = 0;
        }
        if (cores <= 0) {
            cores = Runtime.getRuntime().availableProcessors();
        }
        sCores = cores;
        return cores;
    }
}
