/*
 * Tag-and-message logging calls whose bodies are all empty, so each call does nothing.
 */
package com.alibaba.wlc.log;

public class TraceLog {
    public static void info(String tag, String msg) {

    }
    public static void debug(String tag, String msg) {

    }
    public static void warn(String tag, String msg) {

    }
    public static void error(String tag, String msg) {

    }
}
