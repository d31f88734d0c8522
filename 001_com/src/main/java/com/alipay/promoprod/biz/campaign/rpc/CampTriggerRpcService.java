/*
 * RPC contract for triggering a campaign: one trigger operation, annotated with login and
 * signature checks, that takes and returns Wire protobuf messages.
 */
package com.alipay.promoprod.biz.campaign.rpc;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;
import com.alipay.mobile.framework.service.ext.annotation.CheckLogin;
import com.alipay.promoprod.biz.campaign.rpc.request.CampTriggerReqPB;
import com.alipay.promoprod.biz.campaign.rpc.response.CampTriggerRespPB;

public interface CampTriggerRpcService {
    @CheckLogin
    @SignCheck
    @OperationType("alipay.promoprod.ar.trigger")
    public CampTriggerRespPB trigger(CampTriggerReqPB param);
}
