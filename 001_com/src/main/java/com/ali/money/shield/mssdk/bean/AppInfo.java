package com.ali.money.shield.mssdk.bean;

/**
 * One app as sent to the cloud scan.
 */
public class AppInfo {
    public String pkgname;
    public String appname;
    public String vername;
    public String apkmd5;
    public String certmd5;
    public long size;
    public String installtime;
}
