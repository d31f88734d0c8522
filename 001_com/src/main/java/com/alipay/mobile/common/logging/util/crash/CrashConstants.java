package com.alipay.mobile.common.logging.util.crash;

/**
 * Settings of the crash handling.
 */
public class CrashConstants {

    /** How long (ms) a crash waits, after it is written, before the process goes down. */
    public static volatile long sCrashDefWaitTime = 0;
}
