package com.ali.money.shield.mssdk.bean;

/**
 * The cloud's verdict on one app.
 */
public class VirusInfo {
    public String name;
    public String desc;
    public int type;
    public int level;
    public boolean isCTU;
    public String genuinePkgName;
}
