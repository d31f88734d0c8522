package com.alipay.mobile.about.service.model;

import com.alipay.mobileappcommon.biz.rpc.upgrade.model.ClientUpgradeRes;

import java.io.Serializable;

/**
 * A cached upgrade answer and where it came from (upgrade_from_login / upgrade_from_sync).
 */
public class ClientUpgradeResWrap implements Serializable {
    public ClientUpgradeRes clientUpgradeRes;
    public String dataSourceType;
}
