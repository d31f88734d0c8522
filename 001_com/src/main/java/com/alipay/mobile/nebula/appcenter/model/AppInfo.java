package com.alipay.mobile.nebula.appcenter.model;

/**
 * One H5 app as the app center knows it: its id, version, name and package url.
 */
public class AppInfo {
    public String app_id;
    public String version;
    public String name;
    public String package_url;
}
