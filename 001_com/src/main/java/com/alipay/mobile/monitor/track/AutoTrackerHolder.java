/*
 * Holds one shared AutoTracker, which JVM class initialization builds lazily and only once, on
 * first access.
 */
package com.alipay.mobile.monitor.track;

final class AutoTrackerHolder {
    static final AutoTracker tracker = new AutoTracker();
}
