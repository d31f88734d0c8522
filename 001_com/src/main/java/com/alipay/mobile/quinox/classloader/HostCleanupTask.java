/*
 * Runnable that calls the host class loader's cleanup, so that this work can be scheduled on an
 * executor.
 */
package com.alipay.mobile.quinox.classloader;

final class HostCleanupTask implements Runnable {
    final HostClassLoader hostClassLoader;
    
    HostCleanupTask(HostClassLoader hostClassLoader) {
        this.hostClassLoader = hostClassLoader;
    }
    
    @Override
    public final void run() {
        this.hostClassLoader.cleanup();
    }
}
