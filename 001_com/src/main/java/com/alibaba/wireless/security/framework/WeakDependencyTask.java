/*
 * Wraps a call to PluginManager.loadWeakDependency for one plugin name and one package name, with
 * true as the last argument, as a Runnable.
 */
package com.alibaba.wireless.security.framework;

import com.alibaba.wireless.security.framework.file.DebugLog;
import com.alibaba.wireless.security.open.SecException;

class WeakDependencyTask implements Runnable {

    final String pluginName;
    final String packageName;
    final PluginManager manager;


    WeakDependencyTask(PluginManager pMgr, String pluginName, String packageName) {
        this.manager = pMgr;
        this.pluginName = pluginName;
        this.packageName = packageName;
    }

    public void run() {
        try {
            PluginManager.loadWeakDependency(manager, this.pluginName, this.packageName, true);
        }

        catch (SecException e) {
            // Only SecException is caught and logged. Other exceptions leave run.
            DebugLog.logError("load weak dependency", e);
        }
    }
}
