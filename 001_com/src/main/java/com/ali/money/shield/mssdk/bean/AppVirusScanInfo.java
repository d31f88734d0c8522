package com.ali.money.shield.mssdk.bean;

/**
 * One installed app as the scan store keeps it: the file and signature digests sent to the cloud
 * and the verdict it gave.
 */
public class AppVirusScanInfo {
    public String pkgName;
    public String appName;
    public String verName;
    public long fileSize;
    public String fileMD5String;
    public String sigMD5String;
    public long latestUpdateTime;
    public long checkTime;
    public boolean isVirus;
    public boolean isCtu;
    public int virusType;
    public int virusLevel;
    public String virusName;
    public String virusDesc;
    public String genuinePkgName;

    @Override
    public String toString() {
        return "AppVirusScanInfo{pkgName='" + pkgName + "', appName='" + appName + "', isVirus=" + isVirus
                + ", virusType=" + virusType + ", virusLevel=" + virusLevel + ", virusName='" + virusName + "'}";
    }
}
