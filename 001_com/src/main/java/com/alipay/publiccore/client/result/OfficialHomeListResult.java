package com.alipay.publiccore.client.result;

import com.alipay.publiccore.client.model.FollowAccountInfo;
import com.alipay.publiccore.common.service.facade.model.result.PublicResult;

import java.util.List;

/**
 * The user's followed public accounts.
 */
public class OfficialHomeListResult extends PublicResult {
    public String userId;
    public List<FollowAccountInfo> followAccounts;
}
