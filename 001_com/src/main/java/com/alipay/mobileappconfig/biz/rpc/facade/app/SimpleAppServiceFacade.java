package com.alipay.mobileappconfig.biz.rpc.facade.app;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobileappconfig.biz.rpc.model.app.PBClientSimpleAppReq;
import com.alipay.mobileappconfig.biz.rpc.model.app.PBClientSimpleAppRes;

/**
 * RPC of the app names of stages.
 */
public interface SimpleAppServiceFacade {
    @OperationType("alipay.mappconfig.querySimpleApp.pb")
    PBClientSimpleAppRes querySimpleApp(PBClientSimpleAppReq request);
}
