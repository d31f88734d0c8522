package com.alipay.mobile.logmonitor.util.stacktrace;

import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Map;

/**
 * Thread stacks into the trace log, for power and traffic analysis.
 */
public class ThreadDumpHelper {
    private static final String TAG = "ThreadDumpHelper";
    private final Context context;

    public ThreadDumpHelper(Context context) {
        this.context = context;
    }

    /**
     * The process's CPU time so far and what the main thread is doing now.
     */
    public static void sampleCpuStack(Context context, String processName) {
        StringBuilder sb = new StringBuilder("sampleCpuStack, ").append(processName)
                .append(", cpuTime: ").append(Process.getElapsedCpuTime()).append('\n');
        appendStack(sb, Looper.getMainLooper().getThread(), Looper.getMainLooper().getThread().getStackTrace());
        LoggerFactory.getTraceLogger().info(TAG, sb.toString());
    }

    /**
     * @param daemonToo also the daemon threads
     */
    public void dumpThreads(boolean daemonToo) {
        StringBuilder sb = new StringBuilder("dumpThreads\n");
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            if (!daemonToo && entry.getKey().isDaemon()) {
                continue;
            }
            appendStack(sb, entry.getKey(), entry.getValue());
        }
        LoggerFactory.getTraceLogger().info(TAG, sb.toString());
    }

    private static void appendStack(StringBuilder sb, Thread thread, StackTraceElement[] stack) {
        sb.append('"').append(thread.getName()).append("\" ").append(thread.getState()).append('\n');
        for (StackTraceElement element : stack) {
            sb.append("\tat ").append(element).append('\n');
        }
    }
}
