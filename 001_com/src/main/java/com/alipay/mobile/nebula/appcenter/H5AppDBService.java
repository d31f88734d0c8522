package com.alipay.mobile.nebula.appcenter;

/**
 * The app center's store of H5 app infos.
 */
public interface H5AppDBService {

    /** Records that the app's info at version was just confirmed up to date. */
    void updateUpdateTime(String appId, String version);
}
