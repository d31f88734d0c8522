package com.alipay.publiccore.client.result;

import com.alipay.publiccore.client.model.FollowAccountInfo;
import com.alipay.publiccore.common.service.facade.model.result.PublicResult;

/**
 * Result of a follow: the followed account on success.
 */
public class AddFollowResult extends PublicResult {
    public FollowAccountInfo followAccount;
}
