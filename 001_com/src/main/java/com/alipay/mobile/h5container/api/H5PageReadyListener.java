package com.alipay.mobile.h5container.api;

/**
 * Hears when an H5 page asked for has been created.
 */
public interface H5PageReadyListener {

    void getH5Page(H5Page page);
}
