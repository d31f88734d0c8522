package com.alipay.mobileappconfig.biz.rpc.facade.app;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobileappconfig.core.model.v96.PBAppBaseInfoReq;
import com.alipay.mobileappconfig.core.model.v96.PBAppBaseInfoRes;
import com.alipay.mobileappconfig.core.model.v96.PBStageInfoReq;
import com.alipay.mobileappconfig.core.model.v96.PBStageInfoRes;

/**
 * RPC of the app center's configuration: the apps of stages and the records of apps.
 */
public interface RpcServiceFacadeV96 {
    @OperationType("alipay.mappconfig.queryStageInfo.pb")
    PBStageInfoRes queryStageInfo(PBStageInfoReq request);

    @OperationType("alipay.mappconfig.queryAppBaseInfo.pb")
    PBAppBaseInfoRes queryAppBaseInfo(PBAppBaseInfoReq request);
}
