package com.alibaba.wireless.security.framework;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

/**
 * The Instrumentation a plug-in activity is attached with: activities are created from the
 * plug-in's class loader; the rest is the host's.
 */
final class PluginInstrumentation extends Instrumentation {
    private final Instrumentation host;
    private final PluginRecord plugin;

    PluginInstrumentation(Instrumentation host, PluginRecord plugin) {
        this.host = host;
        this.plugin = plugin;
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return host.newActivity(plugin.classLoader != null ? plugin.classLoader : cl, className, intent);
    }
}
