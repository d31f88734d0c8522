package com.alipay.mobile.quinox.classloader;

import com.alipay.mobile.quinox.bundle.Bundle2;

import dalvik.system.DexClassLoader;

/**
 * The class loader of one bundle file: its dex, its native libs from the plugin lib folder, and
 * the host class loader for everything else (other bundles, the host, the framework).
 */
public class BundleClassLoader extends DexClassLoader {

    public final Bundle2 bundle;
    private final HostClassLoader host;

    public BundleClassLoader(Bundle2 bundle, String optDir, String libPath, HostClassLoader host) {
        super(bundle.getLocation(), optDir, libPath, host.getParent());
        this.bundle = bundle;
        this.host = host;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        try {
            return super.findClass(name);
        } catch (ClassNotFoundException e) {
            return host.loadClass(name);
        }
    }

    @Override
    public String toString() {
        return "BundleClassLoader[" + bundle.getName() + "]";
    }
}
