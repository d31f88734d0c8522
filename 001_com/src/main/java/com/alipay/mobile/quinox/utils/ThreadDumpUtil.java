package com.alipay.mobile.quinox.utils;

import java.util.Map;

/**
 * Writes the stack of every live thread to the trace log (startup stall reports).
 */
public class ThreadDumpUtil {

    public static void logAllThreadsTraces() {
        try {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                Thread t = e.getKey();
                sb.append('"').append(t.getName()).append("\" prio=").append(t.getPriority()).append(' ')
                        .append(t.getState()).append('\n');
                for (StackTraceElement el : e.getValue()) {
                    sb.append("    at ").append(el).append('\n');
                }
            }
            TraceLogger.w("ThreadDump", sb.toString());
        } catch (Throwable t) {
            TraceLogger.w("ThreadDump", t);
        }
    }
}
