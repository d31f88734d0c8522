package com.alipay.mobile.healthcommon.stepcounter;

import com.alipay.mobile.framework.service.annotation.OperationType;

/**
 * RPC of the user's steps: the server's record of them (it tells that the user is known to the step
 * service) and the upload of today's count.
 */
public interface StepRpcFacade {

    @OperationType("alipay.healthcommon.step.query")
    StepRpcResult queryStep(String userId);

    @OperationType("alipay.healthcommon.step.upload")
    StepRpcResult uploadStep(String userId, int steps, long time, String timezoneId);
}
