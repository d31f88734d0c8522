package com.alibaba.wlc.service.kgb.bean;

import com.alibaba.wlc.service.app.bean.DataType;

/**
 * One app in a scan request; data is its digest of the given type.
 */
public class AppParameter {
    public String id;
    public String pkgName;
    public String appName;
    public String version;
    public String installTime;
    public String uninstallTime;
    public String certMd5;
    public long size;
    public String data;
    public DataType type;
}
