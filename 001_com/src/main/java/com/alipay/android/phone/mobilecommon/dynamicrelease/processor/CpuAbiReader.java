/*
 * Collects the device's CPU ABI names once, when the class is first loaded, by running getprop
 * shell commands and keeping the first non-empty line of each output. On API 21 and later one
 * property is read; on older releases the primary and secondary ABI properties are read in that
 * order, so the list holds at most two entries. getCpuAbis hands back that shared list. A command
 * that fails to run or read is logged and simply adds nothing, so callers can receive an empty
 * list.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

import android.os.Build;
import android.text.TextUtils;

import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class CpuAbiReader {

    private static List<String> cpuAbis = new ArrayList();

    static {
        int SDK_INT = Build.VERSION.SDK_INT;
        // From API 21 the abilist property holds all supported ABIs on one comma-separated line,
        // and that whole line is stored as a single entry.
        if (SDK_INT >= 21) {
            execCommand("getprop ro.product.cpu.abilist", cpuAbis);
        } else {
            execCommand("getprop ro.product.cpu.abi", cpuAbis);
            execCommand("getprop ro.product.cpu.abi2", cpuAbis);
        }
    }

    public static List<String> getCpuAbis() {
        // Returns the list filled by the static block, not a copy, so every caller sees the same
        // list object.
        return cpuAbis;
    }

    // Runs the command and adds the first non-empty output line to the list.
    private static void execCommand(String command, List<String> abiList) {
        Process process = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec(command);
            inputStreamReader = new InputStreamReader(process.getInputStream());
            bufferedReader = new BufferedReader(inputStreamReader);
            String ret = bufferedReader.readLine();
            if (ret != null) {
                ret = ret.trim();
                if (!TextUtils.isEmpty(ret)) {
                    abiList.add(ret);
                }
            }
        } catch (Throwable e) {
            TraceLogger.e("CpuAbis", e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable e) {
                    TraceLogger.w("CpuAbis", e);
                }
            }

            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Throwable e) {
                    TraceLogger.w("CpuAbis", e);
                }
            }

            if (process != null) {
                try {
                    process.destroy();
                } catch (Throwable e) {
                    TraceLogger.w("CpuAbis", e);
                }
            }
        }
    }
}
