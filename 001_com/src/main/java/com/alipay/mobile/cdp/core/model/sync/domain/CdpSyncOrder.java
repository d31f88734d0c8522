package com.alipay.mobile.cdp.core.model.sync.domain;

import com.alipay.mobile.cdp.common.service.facade.space.domain.SpaceInfo;
import com.alipay.mobiletms.common.service.facade.model.ToString;

import java.io.Serializable;

/**
 * @info cdp同步指令传递类
 */
public class CdpSyncOrder extends ToString implements Serializable{

    /** 指令信息 */
    public String cmd;

    /** 关联点位信息 */
    public SpaceInfo spaceInfo;

    /** 关联rpc请求 */
    public CdpRpcInfo cdpRpcInfo;

}
