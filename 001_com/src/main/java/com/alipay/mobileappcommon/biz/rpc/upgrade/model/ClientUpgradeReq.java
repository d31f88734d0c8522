package com.alipay.mobileappcommon.biz.rpc.upgrade.model;

import java.io.Serializable;
import java.util.Map;

/**
 * The client's upgrade check request: who asks (device, product and version, channel, network) and extra infos.
 */
public class ClientUpgradeReq implements Serializable {
    public String clientId;
    public String osType;
    public String osVersion;
    public String productId;
    public String productVersion;
    public String apkMd5;
    public String did;
    public String channel;
    public String clientPostion;
    public String mobileBrand;
    public String mobileModel;
    public String netType;
    public Map<String, String> extInfos;
}
