/*
 * Runnable that calls the host class loader's createBundleClassLoaders, so that this work can be
 * handed to an executor or thread.
 */
package com.alipay.mobile.quinox.classloader;

public final class CreateBundleClassLoadersTask implements Runnable {
    final HostClassLoader hostClassLoader;
    
    public CreateBundleClassLoadersTask(HostClassLoader hostClassLoader) {
        this.hostClassLoader = hostClassLoader;
    }
    
    @Override
    public final void run() {
        this.hostClassLoader.createBundleClassLoaders();
    }
}
