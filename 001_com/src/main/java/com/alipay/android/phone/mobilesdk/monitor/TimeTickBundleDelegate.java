/*
 * Implements two simple delegate callbacks. acceptTimeTicksMadly throttles incoming ticks using
 * TimeTicksHandler's lastTickMillis and dispatches the span since the last accepted tick.
 * getBundleByClass looks up the bundle for a class name in ClassToBundleHandler's trie of package
 * segments.
 */
package com.alipay.android.phone.mobilesdk.monitor;

import com.alipay.android.phone.mobilesdk.monitor.handlers.TimeTicksHandler;
import com.alipay.mobile.logmonitor.analysis.ClassToBundleHandler;
import com.alipay.tianyan.mobilesdk.TianyanLoggingDelegator.CommonSimpleDelegate;
import com.alipay.tianyan.mobilesdk.TimeTickTriggerDispatcher;

final class TimeTickBundleDelegate implements CommonSimpleDelegate {
    final ClassToBundleHandler bundleHandler;
    final MonitorContextImpl monitorContext;
    TimeTickBundleDelegate(MonitorContextImpl monitorContext, ClassToBundleHandler bundleHandler) {
        this.monitorContext = monitorContext;
        this.bundleHandler = bundleHandler;
    }

    /**
     * Accept time ticks madly, which might be as frequently as possible.
     */
    @Override
    public final void acceptTimeTicksMadly() {
        TimeTicksHandler timeTicksHandler = TimeTicksHandler.getInstance();
        long timeCurr = System.currentTimeMillis();
        /** Handling for very first timer */
        if (timeTicksHandler.lastTickMillis == 0) {
            timeTicksHandler.lastTickMillis = timeCurr;
            return;
        }
        long timespan;
        /** Ignore ticks closer than the minimum timespan */
        synchronized (timeTicksHandler) {
            timespan = Math.abs(timeCurr - timeTicksHandler.lastTickMillis);
            if (timespan < TimeTicksHandler.MINUTE_MILLIS) {
                return;
            } else {
                timeTicksHandler.lastTickMillis = timeCurr;
            }
        }
        /** Callback time ticks handler */
        TimeTickTriggerDispatcher.onTimeTickTrigger(timeTicksHandler.context, timespan);
    }

    /**
     * Find bundle via class name by walking the package trie segment by segment.
     *
     * @param className class name
     * @return bundle name
     */
    @Override
    public final String getBundleByClass(String className) {
        ClassToBundleHandler handler = this.bundleHandler;
        if (className != null && className.length() != 0) {
            // buildTrie runs on every lookup. A root that is null or has no children yields null.
            handler.buildTrie();
            if (handler.root != null && handler.root.children != null) {
                ClassToBundleHandler.Node current = handler.root;
                int start = 0;
                // For example, "com.foo.Bar" probes "com", then "foo", then "_Bar". A missing
                // segment returns the bundle of the deepest matched node, and a childless node
                // returns its own bundle. A final segment whose node still has children returns
                // null.
                while (true) {
                    int end = className.indexOf('.', start);
                    boolean lastSegment;
                    if (end < 0) {
                        end = className.length();
                        lastSegment = true;
                    } else {
                        lastSegment = false;
                    }
                    String segment = className.substring(start, end);
                    String key = segment;
                    // the simple class name is stored with a "_" prefix
                    if (lastSegment) {
                        key = "_" + segment;
                    }
                    ClassToBundleHandler.Node node = current.children.get(key);
                    if (node == null) {
                        return current.bundleName;
                    }
                    if (node.children == null) {
                        return node.bundleName;
                    }
                    if (lastSegment) {
                        return null;
                    }
                    current = node;
                    start = end + 1;
                }
            }
            return null;
        }
        return null;
    }
}
