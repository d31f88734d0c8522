package com.alipay.mobile.h5container.api;

/**
 * The plugins of one H5 page.
 */
public interface H5PluginManager {

    boolean register(H5Plugin plugin);
}
