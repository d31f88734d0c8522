package com.alipay.mobile.h5container.api;

import android.view.View;

/**
 * One H5 page: its view and its plugins.
 */
public interface H5Page {

    View getContentView();

    H5PluginManager getPluginManager();
}
