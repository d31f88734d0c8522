package com.alipay.mobile.nebula.provider;

/**
 * Handles the H5 app sync data that arrived before a user was signed in.
 */
public interface H5AppSyncDataHandler {

    void handleNotLoginSyncData();
}
