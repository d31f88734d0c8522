package com.alipay.mobile.pubsvc.db.data;

/**
 * When the account's H5 page was last preloaded, and whether its settings still have to be loaded.
 */
public class PreLoadFlag {
    public long h5preloadTime;
    public boolean needPreLoadSet;
}
