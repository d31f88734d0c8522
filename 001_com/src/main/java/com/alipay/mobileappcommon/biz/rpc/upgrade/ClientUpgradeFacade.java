package com.alipay.mobileappcommon.biz.rpc.upgrade;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobileappcommon.biz.rpc.upgrade.model.ClientUpgradeReq;
import com.alipay.mobileappcommon.biz.rpc.upgrade.model.ClientUpgradeRes;

/**
 * The upgrade check RPC: the client tells who it is, the server answers whether and how to upgrade.
 */
public interface ClientUpgradeFacade {

    @OperationType("alipay.client.versionUpdateCheck")
    ClientUpgradeRes versionUpdateCheck(ClientUpgradeReq req);
}
