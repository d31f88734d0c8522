/*
 * Holds two global switches and helpers that build message text. debug and info fill String.format
 * placeholders when enabled is true, and debug does so only when arguments are given. logException
 * appends the throwable's stack trace and, when throwOnError is set, rethrows it wrapped in a
 * RuntimeException.
 */
package com.alibaba.ais.vrplayer.util;

import android.util.Log;

/**
 * 使用placeHolder的模式去设计一条log信息.
 */
public final class VRLog {
    public static boolean enabled    = true;
    public static boolean throwOnError = false;
    
    /**
     * 记录异常，如果需要的时候直接把执行函数抛出
     */
    public static void logException(String message, Throwable ex) {
        StringBuilder builder = new StringBuilder();
        builder.append(message).append("\nstack:").append(Log.getStackTraceString(ex));

        if (throwOnError) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * 格式化debug信息
     */
    public static void debug(String message, Object... args) {
        try {
            if (enabled && args.length != 0) {
                message = String.format(message, args);
            }
        } catch (Throwable e) {
            new StringBuilder("log.error.e=").append(e.toString()).append(e.getMessage());
        }
    }

    /**
     * 格式化info信息
     */
    public static void info(String message, Object... args){
        try {
            if (enabled) {
                // Formats even with no arguments, so a lone % in the message throws and lands in
                // the catch below.
                message = String.format(message, args);
            }

        } catch (Throwable e) {
            new StringBuilder("log.error.e=").append(e.toString()).append(e.getMessage());
        }
    }    
}
