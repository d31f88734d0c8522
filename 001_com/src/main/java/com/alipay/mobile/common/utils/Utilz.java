package com.alipay.mobile.common.utils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device figures.
 */
public class Utilz {
    /**
     * Total memory in KiB (MemTotal of /proc/meminfo), 0 when it cannot be read.
     */
    public static long getTotalMemory() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    return Long.parseLong(line.replaceAll("[^0-9]", ""));
                }
            }
        } catch (Throwable e) {
            // unreadable: 0
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable e) {
                // ignore
            }
        }
        return 0;
    }
}
